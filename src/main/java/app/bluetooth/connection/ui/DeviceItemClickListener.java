/*
 * Handles a tap on a row of the device picker list by storing the tapped device's address in the
 * owning DeviceSelectDialog and moving the radio-button mark in DeviceListAdapter to that row.
 */
package app.bluetooth.connection.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import kotlin.Pair;

public final class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    public final DeviceSelectDialog owner;

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // A parent that isn't a ListView leaves both item and adapter null, so the click changes
        // nothing.
        ListView listView = parent instanceof ListView ? (ListView) parent : null;
        String selectMessage = "getSelectItem : " + position;
        if (selectMessage == null) {
            try {
                throw new IllegalArgumentException("MessageがNULL");
            } catch (Exception e) {
                e.getMessage();
            }
        }
        Pair<?, ?> item = null;
        if (listView != null) {
            Object itemAtPosition = listView.getItemAtPosition(position);
            item = itemAtPosition instanceof Pair ? (Pair<?, ?>) itemAtPosition : null;
        }

        if (item != null) {
            // Rows are Pair(name, address) as built by showDevicePicker, so second is the address
            // stored as the owner's selectedAddress.
            String first = (String) item.getFirst();
            String second = (String) item.getSecond();
            String itemMessage = "デバイスを選択(" + position + ") = " + first + " : " + second;
            if (itemMessage == null) {
                try {
                    throw new IllegalArgumentException("MessageがNULL");
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            owner.selectedAddress = second;
        }

        ListAdapter listAdapter = listView != null ? listView.getAdapter() : null;
        DeviceListAdapter adapter = listAdapter instanceof DeviceListAdapter ? (DeviceListAdapter) listAdapter : null;

        if (adapter != null) {
            // Refreshing rebinds every row so only the tapped position shows checked; tapping row
            // 2 after row 0 clears row 0's mark.
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
        }
    }

    public DeviceItemClickListener(DeviceSelectDialog owner) {
        this.owner = owner;
    }
}
