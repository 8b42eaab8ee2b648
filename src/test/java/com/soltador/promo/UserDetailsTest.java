/*
 * Checks that UserDetails is registered as the Parse subclass for the "UserDetails" class and that
 * its toString lists every column in a fixed order, before and after the columns are filled.
 */
package com.soltador.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDetailsTest {

    @Test
    public void userDetailsColumns() {
        // Registration comes before create so that create("UserDetails") can return the subclass
        // that the next two lines check and cast.
        ParseObject.registerSubclass(UserDetails.class);
        ParseObject object = ParseObject.create("UserDetails");
        assertTrue(object instanceof UserDetails);
        UserDetails user = (UserDetails) object;
        user.setUID("u-42");
        assertEquals("u-42", user.getUID());
        // Only UID is set here, so the text columns print null, LTV and age print 0, and the empty
        // fbData prints as [[null]].
        assertEquals("UID: u-42, name: null, emailId: null, fbId: null, gender: null, LTV: 0, location: null, currency: null,"
                + " fbData: [[null]], age: 0", user.toString());
        user.put("name", "Ann");
        user.put("emailId", "ann@example.com");
        user.put("fbId", "fb1");
        user.put("gender", "f");
        user.put("LTV", 12);
        user.put("location", "Oslo");
        user.put("currency", "NOK");
        user.put("fbData", "{}");
        user.put("age", 30);
        assertEquals("UserDetails", user.getClassName());
        // Values written with plain put come out of the same getters toString uses; for example,
        // fbData "{}" prints as [[{}]] and LTV 12 prints as 12.
        assertEquals("UID: u-42, name: Ann, emailId: ann@example.com, fbId: fb1, gender: f, LTV: 12, location: Oslo,"
                + " currency: NOK, fbData: [[{}]], age: 30", user.toString());
    }
}
