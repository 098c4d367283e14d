package org.elletor.user;

/**
 * A profile row as UserRepository maps it. The phone is set only from a live contact.
 */
public class User {
    private Long id;
    private String uuid;
    private String name;
    private String avatar;
    private String phone;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * True when the profile has no name to show, so callers keep the name they already have.
     */
    public boolean isEmpty() {
        return name == null || name.trim().isEmpty();
    }
}
