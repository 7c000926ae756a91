/*
 * Tests how ATApplication.setFriend reconciles a server friend list with FriendBeanDao's stored
 * rows for the account last set with setAccount. friend builds a minimal FriendInfo whose name
 * equals its id, and ids reduces a list to ids so that order and content can be compared. When
 * "me" moves from x1,x2 to x2,x3, x1 is dropped and x9 of "other" is kept. A stored coordinator
 * with state 1 survives a sync that does not list it and is returned as the list to bind.
 */
package at.smarthome.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import at.gateway.phone.ATApplication;
import at.gateway.phone.AppTestBase;
import at.smarthome.base.bean.FriendInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The local friend list follows the server's, account by account. */
public class FriendBeanDaoTest extends AppTestBase {

    private static FriendInfo friend(String id, String type) {
        FriendInfo f = new FriendInfo(id);
        f.type = type;
        f.friend_name = id;
        return f;
    }

    private static List<String> ids(List<FriendInfo> list) {
        List<String> ids = new ArrayList<>();
        for (FriendInfo f : list) {
            ids.add(f.getFriend());
        }
        return ids;
    }

    @Test
    public void syncDropsDevicesTheServerNoLongerListsAndKeepsOtherAccounts() {
        ATApplication.setAccount("other");
        ATApplication.setFriend(Arrays.asList(friend("x9", "gateway")));
        ATApplication.setAccount("me");
        ATApplication.setFriend(Arrays.asList(friend("x1", "gateway"), friend("x2", "ipcam")));

        // The first setFriend for "me" only seeds rows; this second call is the sync under test.
        ATApplication.setFriend(Arrays.asList(friend("x2", "ipcam"), friend("x3", "gateway")));

        assertEquals(Arrays.asList("x2", "x3"), ids(FriendBeanDao.getFriendBeanDao().getAll()));
        // The in-memory list from ATApplication must match the stored rows in content and order.
        assertEquals(Arrays.asList("x2", "x3"), ids(ATApplication.getFriends()));
        ATApplication.setAccount("other");
        // After switching the account, getAll returns only that account's rows, which shows they
        // are stored per account.
        assertEquals(Arrays.asList("x9"), ids(FriendBeanDao.getFriendBeanDao().getAll()));
    }

    @Test
    public void coordinatorWaitingToBeBoundIsKeptAndReturned() {
        ATApplication.setAccount("me");
        FriendInfo zb = friend("z1", "coordin_zigbee");
        zb.setFriendState(1);
        FriendBeanDao.getFriendBeanDao().add(zb);

        // The returned list holds only devices still waiting to be bound, not the synced ones.
        List<FriendInfo> toBind = ATApplication.setFriend(Arrays.asList(friend("x1", "gateway")));

        assertEquals(Arrays.asList("z1"), ids(toBind));
        assertTrue(ids(FriendBeanDao.getFriendBeanDao().getAll()).contains("z1"));
    }
}
