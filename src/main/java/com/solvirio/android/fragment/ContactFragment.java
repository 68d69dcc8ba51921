/*
 * Shows the contacts that ReqManager.queryLinkMan returns in a pull-to-refresh list, with an empty
 * text when there are none. The view and adapter are built first. Once the activity exists, the
 * fragment registers as that address book activity's result callback and loads. Every load clears
 * and refills the one contacts list the adapter reads, and show then refreshes the adapter and the
 * empty text, whatever the outcome. A tap opens EditContactActivity for a result. A returned
 * result of true, or a callback saying a contact changed, starts another load.
 */
package com.solvirio.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.LinkManInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryLinkManResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.ContactAdapter2;
import com.solvirio.android.R;
import com.solvirio.android.activity.AddressBookActivity;
import com.solvirio.android.activity.BlueAddressBookActivity;
import com.solvirio.android.activity.EditContactActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts tab of the phone address books (AddressBookActivity, BlueAddressBookActivity): the contact
 * names; a tap opens the contact for editing, and the list reloads when a contact was added or changed.
 */
public class ContactFragment extends Fragment implements AdapterView.OnItemClickListener,
        AddressBookActivity.ResultCallback, BlueAddressBookActivity.ResultCallback {

    /**
     * This is the list handed to the adapter. Being final, it is only cleared and refilled, never
     * reassigned.
     */
    private final List<LinkManInfo> contacts = new ArrayList<>();
    private ContactAdapter2 adapter;
    private View emptyView;
    private final ReqManager reqManager = new ReqManager();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_contact, container, false);
        emptyView = root.findViewById(R.id.tv_contact_empty);
        PullToRefreshListView listView = (PullToRefreshListView) root.findViewById(R.id.listview);
        adapter = new ContactAdapter2(contacts, getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only these two hosts can call back through onResult. Under any other host, reloads come
        // only from the edit screen's result.
        if (getActivity() instanceof AddressBookActivity) {
            ((AddressBookActivity) getActivity()).setResultCallback(this);
        } else if (getActivity() instanceof BlueAddressBookActivity) {
            ((BlueAddressBookActivity) getActivity()).setResultCallback(this);
        }
        loadContacts();
    }

    private void loadContacts() {
        reqManager.queryLinkMan(0, "", new ReqManager.ReqListener<QueryLinkManResponse>() {
            @Override
            public void onResult(ResponseEntity<QueryLinkManResponse> entity) {
                // The list is cleared before the answer is checked, so an answer with no contact
                // list leaves the list empty rather than stale.
                contacts.clear();
                if (entity != null && entity.Result != null && entity.Result.mLinkManInfos != null) {
                    contacts.addAll(entity.Result.mLinkManInfos);
                }
                show();
            }

            @Override
            public void onFail(ResponseEntity<QueryLinkManResponse> entity) {
                // A failed or errored request keeps the previous contacts but still refreshes the
                // adapter and the empty text.
                show();
            }

            @Override
            public void onError(VolleyError error) {
                show();
            }
        });
    }

    private void show() {
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A pull-to-refresh list counts its header rows in position. With one header, position 1
        // maps to index 0, and a tap on the header at position 0 gives -1, which the range check
        // drops.
        int index = position - ((android.widget.ListView) parent).getHeaderViewsCount();
        if (index >= 0 && index < contacts.size()) {
            Intent intent = new Intent(getContext(), EditContactActivity.class);
            intent.putExtra("contactInfo", contacts.get(index));
            // 1001 is matched in onActivityResult to tell this edit request apart from others.
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the edit screen set the boolean extra result to true. A cancel with no
        // data keeps the list as it is.
        if (requestCode == 1001 && data != null && data.getBooleanExtra("result", false)) {
            loadContacts();
        }
    }

    @Override
    public void onResult(Boolean changed) {
        // True reloads from the server; false leaves the list untouched.
        if (changed) {
            loadContacts();
        }
    }
}
