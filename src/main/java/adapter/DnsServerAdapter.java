/*
 * Binds a list of DnsServer objects to Android's one-line list rows, with each row showing the
 * server's name rather than its toString text.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import model.DnsServer;

/**
 * One row a server, showing its name.
 */
public class DnsServerAdapter extends ArrayAdapter<DnsServer> {

    public DnsServerAdapter(Context context, List<DnsServer> servers) {
        super(context, android.R.layout.simple_list_item_1, servers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1's root is a TextView, so the cast holds; super recycles convertView
        // and fills it from toString before the name replaces that text.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getName());
        return row;
    }
}
