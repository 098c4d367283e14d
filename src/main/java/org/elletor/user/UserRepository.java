/*
 * Maps rows of the profiles table to and from User objects by implementing the table name, id
 * column, row mapping and value conversion hooks declared by BaseRepository. It also runs two
 * read-only raw queries through the shared databaseController. One finds a contact's uuid by phone
 * number. The other builds a profile whose name, phone and status come from a matching contact,
 * falling back to the profile's own fields. Both queries close their cursor before returning and
 * signal "not found" with an empty string or null rather than throwing.
 */
package org.elletor.user;

import android.content.ContentValues;

import net.sqlcipher.Cursor;

import org.elletor.data.BaseRepository;
import org.elletor.data.DatabaseController;

public class UserRepository extends BaseRepository<User, Long> {
    private static final String TABLE = "profiles";
    private static final String COL_ID = "id";
    private static final String COL_UUID = "uuid";
    private static final String COL_NAME = "nickname";
    private static final String COL_AVATAR = "profpic";
    /**
     * The left join keeps the profile when no contact shares its uuid. Name comes from the contact
     * only when a contact exists with deleted_state 0, otherwise from the nickname. Phone is NULL
     * unless such a live contact exists, and avatar always comes from the profile. For example, a
     * contact with deleted_state 1 gives the profile nickname and a NULL phone.
     */
    private static final String RESOLVED_PROFILE_SQL =
            "select profiles.uuid," +
                    "(CASE WHEN contacts.uuid IS NULL THEN profiles.nickname ELSE " +
                    "(CASE WHEN contacts.deleted_state == 0 THEN contacts.name ELSE profiles.nickname END) " +
                    "END ) as name, " +
                    "profiles.profpic as avatar," +
                    "(CASE WHEN contacts.deleted_state == 0 THEN contacts.phone END) as phone , " +
                    "(CASE WHEN contacts.deleted_state == 0 THEN contacts.status ELSE profiles.status END) as status " +
                    "from profiles left join contacts on profiles.uuid == contacts.uuid " +
                    "where profiles.uuid == ?";

    public UserRepository(DatabaseController databaseController) {
        super(databaseController);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    public String getIdColumn() {
        return COL_ID;
    }

    /**
     * Matches the phone string exactly and returns the uuid of the first matching contacts row. It
     * returns an empty string when the query yields no cursor or no row.
     */
    public String getUserIdByPhoneNumber(String phoneNumber) {
        String sql = "SELECT uuid FROM contacts WHERE phone = ?";
        net.sqlcipher.Cursor cursor = databaseController.rawQuery(sql, new String[]{phoneNumber});
        if (cursor == null) {
            return "";
        }

        try {
            // Move to the first row
            if (cursor.moveToFirst()) {
                // Get the value from the column named "uuid"
                return cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
            }
        } finally {
            // Always close the cursor to prevent memory leaks
            cursor.close();
        }

        // Return an empty string if no rows were returned
        return "";
    }

    @Override
    public User mapRow(net.sqlcipher.Cursor cursor) {
        // Throws if any of id, uuid, nickname or profpic is missing from the cursor's columns.
        User user = new User();
        user.setId(cursor.getLong(cursor.getColumnIndexOrThrow(COL_ID)));
        user.setUuid(cursor.getString(cursor.getColumnIndexOrThrow(COL_UUID)));
        user.setName(cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME)));
        user.setAvatar(cursor.getString(cursor.getColumnIndexOrThrow(COL_AVATAR)));
        return user;
    }

    /**
     * Reads the aliased uuid, name, avatar and phone columns produced by RESOLVED_PROFILE_SQL, so
     * it cannot be used on plain profiles rows. The id is never set here.
     */
    private User mapProfileRow(net.sqlcipher.Cursor cursor) {
        User user = new User();
        user.setUuid(cursor.getString(cursor.getColumnIndexOrThrow("uuid")));
        user.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));

        int avatarIndex = cursor.getColumnIndexOrThrow("avatar");
        // A SQL NULL avatar or phone is kept as a Java null.
        user.setAvatar(cursor.isNull(avatarIndex) ? null : cursor.getString(avatarIndex));

        int phoneIndex = cursor.getColumnIndexOrThrow("phone");
        user.setPhone(cursor.isNull(phoneIndex) ? null : cursor.getString(phoneIndex));

        return user;
    }

    @Override
    public ContentValues toValues(User entity) {
        ContentValues values = new ContentValues();
        // The id is put only when it is set, so a User with a null id produces values holding just
        // uuid, nickname and profpic.
        if (entity.getId() != null) {
            values.put(COL_ID, entity.getId());
        }
        values.put(COL_UUID, entity.getUuid());
        values.put(COL_NAME, entity.getName());
        values.put(COL_AVATAR, entity.getAvatar());
        return values;
    }

    @Override
    public Long getId(User entity) {
        return entity.getId();
    }

    /**
     * Returns null when the query gives no cursor or when no profile has this uuid. A contact
     * without a profile row therefore also yields null.
     */
    public User findResolvedProfile(String userId) {
        net.sqlcipher.Cursor cursor = databaseController.rawQuery(RESOLVED_PROFILE_SQL, new String[]{userId});
        if (cursor == null) {
            return null;
        }

        try {
            // Only the first row is mapped if several contacts share the uuid.
            if (cursor.moveToFirst()) {
                return mapProfileRow(cursor);
            }
        } finally {
            cursor.close();
        }

        return null;
    }
}
