package adsidentifier;

/** The advertising id as the ad id service reports it. */
public final class AdIdClient {
    private AdIdClient() {
    }

    public static final class Info {
        public final String id;
        public final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }
    }
}
