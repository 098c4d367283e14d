package org.qtproject.example.navamessenger;

/**
 * One music track as the player notification shows it: title, artist and the path of its cover
 * image.
 */
public class Track {
    private String title;
    private String artist;
    private String image;

    public Track(String title, String artist, String image) {
        this.title = title;
        this.artist = artist;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getImage() {
        return image;
    }
}
