/*
 * Checks DDZAccount's saved login list. Saving the same enterprise and account again replaces the
 * old entry with the new password and moves it to the front, and deleteAccount removes a single
 * entry.
 */
package com.landavel.bts_sjb.business.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DDZAccountTest {

    @Test
    public void latestLoginComesFirstAndReplacesTheSameAccount() {
        DDZAccount accounts = new DDZAccount(RuntimeEnvironment.getApplication());
        accounts.saveAccount("sjjd", "alice", "old");
        accounts.saveAccount("sjjd", "bob", "b");
        accounts.saveAccount("sjjd", "alice", "new");

        // Reading through a new DDZAccount shows the list is shared beyond the instance that wrote
        // it.
        List<DDZAccount.Account> list = new DDZAccount(RuntimeEnvironment.getApplication()).getAccountList();
        assertEquals(2, list.size());
        assertEquals("alice", list.get(0).getAccountName());
        assertEquals("new", list.get(0).getPassword());

        // list.get(1) is the other, older account; the first instance still sees the deletion.
        accounts.deleteAccount(list.get(1));
        assertEquals(1, accounts.getAccountList().size());
    }
}
