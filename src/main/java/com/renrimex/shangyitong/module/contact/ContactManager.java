/*
 * Caches two friend lists, contacts and suppliers, under separate keys of a named ObjectCache and
 * keeps them in step with the server. fetchList sends the cached version of the list chosen by
 * kind. When the reply's version differs, it stores the reply and posts a ContactResult with code
 * 0 on the manager's synchronous event bus. Each change operation calls a FriendApi method and
 * passes the caller's callback along with its own. Only on success does it refetch the affected
 * list, with no caller callback, and post a ContactResult whose ResultPair code says what
 * happened.
 */
package com.renrimex.shangyitong.module.contact;

import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.util.EventBus;
import com.torvanex.android.util.Instances;
import com.torvanex.android.util.ObjectCache;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ListenerRegistrar;
import com.renrimex.shangyitong.module.contact.api.FriendApi;
import com.renrimex.shangyitong.module.contact.model.CityFriends;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.contact.model.FriendListResponse;
import com.renrimex.shangyitong.module.contact.result.ContactResult;
import com.renrimex.shangyitong.module.contact.result.ResultPair;

public class ContactManager extends ListenerRegistrar {

    /**
     * KIND_CONTACT selects the contact list; fetchList and its cache update treat every other
     * kind, KIND_NONE and KIND_OTHER included, as the supplier list.
     */
    public static final int KIND_NONE = 0;
    public static final int KIND_CONTACT = 1;
    public static final int KIND_SUPPLIER = 2;
    public static final int KIND_OTHER = 3;

    /**
     * Codes for whole-list change notices. The other codes posted here are 0 for a newly stored
     * list, 1 after a modify, 2 after a delete or status update, and 3 after a flag or amount
     * change.
     */
    public static final int EVENT_CONTACTS_CHANGED = 20;
    public static final int EVENT_SUPPLIERS_CHANGED = 21;

    private ObjectCache cache = ObjectCache.get("contact_manager");

    public static ContactManager getInstance() {
        return Instances.get(ContactManager.class);
    }

    @Override
    public EventBus getEventBus() {
        return EventBus.getSyncInstance("contact_manager");
    }

    public FriendListResponse getContacts() {
        return cache.get("contacts", FriendListResponse.class);
    }

    private void saveContacts(FriendListResponse contacts) {
        cache.put("contacts", contacts);
    }

    private void saveSupplier(FriendListResponse contacts) {
        cache.put("supplier", contacts);
    }

    public FriendListResponse getSupplier() {
        return cache.get("supplier", FriendListResponse.class);
    }

    /**
     * Always sends a request, with no cache shortcut. The callback gets the list with a null
     * error, or null with the request's error.
     */
    public void loadList(final int kind, final BiConsumer<FriendListResponse, ApiError> callback) {
        fetchList(kind, new ApiRequest.Callback<FriendListResponse>() {
            @Override
            public void onResult(FriendListResponse friends, ApiError error) {
                if (friends != null) {
                    callback.accept(friends, null);
                } else {
                    callback.accept(null, error);
                }
            }
        });
    }

    public void fetchList(final int kind,final ApiRequest.Callback<FriendListResponse> callback) {
        // Starts at "0" and is replaced by the cached list's version, so an empty cache sends "0".
        String version = "0";
        if (kind == KIND_CONTACT) {
            if (getContacts() != null) {
                version = getContacts().version;
            }
        } else {
            if (getSupplier() != null) {
                version = getSupplier().version;
            }
        }

        FriendApi.getFriends(
                kind,
                version,
                new ApiRequest.Callback<FriendListResponse>(){

                    @Override
                    public void onResult(FriendListResponse contacts, ApiError error) {
                        if (contacts != null) {
                            // The reply is compared with the cache of the same kind, so a contacts
                            // reply never overwrites the supplier entry. Example: cached "5" and
                            // reply "5" store and post nothing; reply "6" is stored and code 0 is
                            // posted.
                            FriendListResponse cached = kind == KIND_CONTACT ? getContacts() : getSupplier();
                            if (cached == null || !cached.version.equals(contacts.version)) {
                                if (kind == KIND_CONTACT) {
                                    saveContacts(contacts);
                                } else {
                                    saveSupplier(contacts);
                                }

                                postEvent(new ContactResult(ContactManager.this, new ResultPair(0, null)));
                            }
                        }
                    }

                }, callback
        );
    }

    /**
     * Searches every city group of the cached contacts in order, and the first entry with a
     * matching userId wins. Returns null when nothing is cached or nothing matches.
     */
    public Friend findContact(long friendId) {
        if (getContacts() != null) {
            for (CityFriends cityFriends : getContacts().cityFriendsMap) {
                for (Friend contact : cityFriends.userList) {
                    if (contact.userId == friendId) {
                        return contact;
                    }
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Same search over the cached supplier list.
     */
    public Friend findSupplier(long friendId) {
        if (getSupplier() != null) {
            for (CityFriends cityFriends : getSupplier().cityFriendsMap) {
                for (Friend contact : cityFriends.userList) {
                    if (contact.userId == friendId) {
                        return contact;
                    }
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Sends FriendApi.addFriend. On success it refetches that kind's list, and posts code 3 with
     * the friend only when the friend's initialAccount is non-zero.
     */
    public void setContactFlag(final Friend friend, final int kind, final ApiRequest.Callback<Void> callback) {
        FriendApi.addFriend(friend, kind, new ApiRequest.Callback<Void>(){

            @Override
            public void onResult(Void aVoid, ApiError error) {
                if (error == null) {
                    fetchList(kind, null);
                    if (friend.initialAccount != 0) {
                        postEvent(new ContactResult(ContactManager.this, new ResultPair(3, friend)));
                    }
                }
            }
        }, callback);
    }

    /**
     * Sends FriendApi.modifyFriendInfo. On success it refetches the list of this kind and posts
     * code 1 with the contact.
     */
    public void addContact(final int kind, final Friend contact, final ApiRequest.Callback<Void> callback) {
        FriendApi.modifyFriendInfo(kind, contact, new ApiRequest.Callback<Void>(){

            @Override
            public void onResult(Void aVoid, ApiError error) {
                if (error == null) {
                    fetchList(kind, null);
                    postEvent(new ContactResult(ContactManager.this, new ResultPair(1, contact)));
                }
            }
        }, callback);
    }

    /**
     * Sends FriendApi.deleteFriend. On success it posts code 2 with the passed contact; the cache
     * changes only if the refetch returns a new version.
     */
    public void deleteContact(final int kind, final Friend contact, final ApiRequest.Callback<Void> callback) {
        FriendApi.deleteFriend(kind, contact, new ApiRequest.Callback<Void>(){

            @Override
            public void onResult(Void aVoid, ApiError error) {
                if (error == null) {
                    fetchList(kind, null);
                    postEvent(new ContactResult(ContactManager.this, new ResultPair(2, contact)));
                }
            }
        }, callback);
    }

    /**
     * On success, only contact and supplier kinds refetch and post code 2 with no friend. Then
     * flag 1 posts EVENT_CONTACTS_CHANGED, flag 2 posts EVENT_SUPPLIERS_CHANGED, and any other
     * flag posts neither. Example: KIND_OTHER with flag 2 posts only EVENT_SUPPLIERS_CHANGED.
     */
    public void batchUpdate(final int kind, long userId, long friendId, int status, long supplierId, final int flag, final ApiRequest.Callback<Void> callback) {
        FriendApi.updateFriendStatus(userId, friendId, status, supplierId, new ApiRequest.Callback<Void>(){

            @Override
            public void onResult(Void aVoid, ApiError error) {
                if (error == null) {
                    if (kind == KIND_CONTACT || kind == KIND_SUPPLIER) {
                        fetchList(kind, null);
                        postEvent(new ContactResult(ContactManager.this, new ResultPair(2, null)));
                    }

                    if (flag == 1) {
                        postEvent(new ContactResult(ContactManager.this, new ResultPair(EVENT_CONTACTS_CHANGED, null)));
                    } else if (flag == 2) {
                        postEvent(new ContactResult(ContactManager.this, new ResultPair(EVENT_SUPPLIERS_CHANGED, null)));
                    }
                }
            }
        }, callback);
    }

    /**
     * Posts both list-change notices without a request and without touching the cache.
     */
    public void refresh() {
        postEvent(new ContactResult(this, new ResultPair(EVENT_CONTACTS_CHANGED, null)));
        postEvent(new ContactResult(this, new ResultPair(EVENT_SUPPLIERS_CHANGED, null)));
    }

    /**
     * On success it refetches, then writes amount into the passed contact before posting code 3,
     * so listeners see the new value on that object.
     */
    public void updateAmount(final int kind, final Friend contact, final double amount, final ApiRequest.Callback<Void> callback) {
        FriendApi.createInitialAccount(kind, contact, amount, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void aVoid, ApiError error) {
                if (error == null) {
                    fetchList(kind, null);
                    contact.initialAccount = amount;
                    postEvent(new ContactResult(ContactManager.this, new ResultPair(3, contact)));
                }
            }
        }, callback);
    }

}
