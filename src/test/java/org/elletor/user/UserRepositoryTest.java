/*
 * Seeds the database with profile and contact rows, then checks how UserRepository resolves a
 * user. A phone number resolves to an id, and an id resolves to a profile whose name comes from
 * the contact unless that contact is marked deleted. Table rows are also read through findAll and
 * findById. storeProfile writes one profiles row and one contacts row that share the same uuid.
 */
package org.elletor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;

import org.elletor.data.DatabaseController;
import org.elletor.utils.IniUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call adds two rows joined only by uuid; the nonzero deletedState given for Bob is what
     * makes his name fall back to the nickname.
     */
    public static void storeProfile(DatabaseController db, String uuid, String nickname, String profpic,
                             String contactName, String phone, int deletedState) {
        ContentValues profile = new ContentValues();
        profile.put("uuid", uuid);
        profile.put("nickname", nickname);
        profile.put("profpic", profpic);
        db.insertRow("profiles", profile);
        ContentValues contact = new ContentValues();
        contact.put("uuid", uuid);
        contact.put("name", contactName);
        contact.put("phone", phone);
        contact.put("deleted_state", deletedState);
        db.insertRow("contacts", contact);
    }

    @Test
    public void storedProfileIsFoundByPhoneNumber() {
        IniUtils.setValue(context, "security", "database_key", "k3y");
        DatabaseController db = new DatabaseController(context);
        storeProfile(db, "uuid-a", "nick-a", "a.png", "Alice", "+98912", 0);
        storeProfile(db, "uuid-b", "nick-b", "b.png", "Bob", "+98913", 1);
        UserRepository repository = new UserRepository(db);

        User alice = repository.findResolvedProfile(repository.getUserIdByPhoneNumber("+98912"));
        assertEquals("Alice", alice.getName());
        assertEquals("a.png", alice.getAvatar());
        // a deleted contact falls back to the profile's own nickname
        assertEquals("nick-b", repository.findResolvedProfile("uuid-b").getName());
        // +1 matches no stored phone, so the id lookup gives an empty string rather than null,
        // while an unknown uuid resolves to null.
        assertEquals("", repository.getUserIdByPhoneNumber("+1"));
        assertNull(repository.findResolvedProfile("uuid-x"));

        // plain table rows map the same avatar column
        User stored = repository.findAll().get(0);
        // findById is fed the id of the first row from findAll, which is expected to be Alice's
        // profile carrying a.png.
        assertEquals("a.png", repository.findById(stored.getId()).getAvatar());
        db.close();
    }
}
