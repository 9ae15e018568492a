/*
 * Binds Pair(name, address) entries to rows, putting first in the title text and second in the
 * content text, and checks a row's radio button when its position equals selectedPosition.
 * SingleLine clips both texts to one ellipsized line. SelectedPosition is set by
 * DeviceSelectDialog for a preset and by DeviceItemClickListener on a tap.
 */
package app.bluetooth.connection.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import app.res.ViewIds;

import java.util.List;

import kotlin.Pair;

public final class DeviceListAdapter extends ArrayAdapter<Pair<String, String>> {
    public final Context context;
    public final int layoutResId;
    public boolean singleLine;
    public int selectedPosition;

    // コンストラクタ
    public DeviceListAdapter(Context pContext, List<Pair<String, String>> pAlldata, int pLayoutId,
            boolean pSingleLine) {
        super(pContext, pLayoutId, pAlldata);
        context = pContext;
        layoutResId = pLayoutId;
        singleLine = pSingleLine;

        // -1 matches no position, so no radio button is checked until a preset or a tap sets one.
        selectedPosition = -1;
    }

    @Override
    public View getView(int position, View pConvertView, ViewGroup parent) {
        View convertView = pConvertView;
        LayoutInflater inflate = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflate.inflate(layoutResId, null);
        }

        Pair<String, String> item = getItem(position);

        // For a null item the view, possibly recycled, is returned without rebinding.
        if (item != null) {
            if (convertView != null) {
                TextView titleView = (TextView) convertView.findViewById(ViewIds.title_txt);
                if (titleView != null) {
                    titleView.setText(item.getFirst());
                }
            }

            // With singleLine the layout must contain title_txt and content_txt, since these
            // lookups are used without a null check.
            if (singleLine) {
                // convertViewから、タイトルのTextViewを取得する
                TextView textView1 = (TextView) convertView.findViewById(ViewIds.title_txt);

                textView1.setMaxLines(1);
                textView1.setHorizontallyScrolling(true);
                textView1.setEllipsize(TextUtils.TruncateAt.END);
            }

            if (convertView != null) {
                TextView contentView = (TextView) convertView.findViewById(ViewIds.content_txt);
                if (contentView != null) {
                    contentView.setText(item.getSecond());
                }
            }

            if (singleLine) {
                // convertViewから、コンテンツのTextViewを取得する
                TextView textView2 = (TextView) convertView.findViewById(ViewIds.content_txt);

                textView2.setMaxLines(1);
                textView2.setHorizontallyScrolling(true);
                textView2.setEllipsize(TextUtils.TruncateAt.END);
            }

            if (convertView != null) {
                RadioButton radioButton = (RadioButton) convertView.findViewById(ViewIds.radio_button);
                if (radioButton != null) {
                    // Set both ways on every bind because recycled rows keep their previous state;
                    // with selectedPosition 2, row 2 is checked and any reused row that was
                    // checked is cleared.
                    radioButton.setChecked(position == selectedPosition);
                }
            }
        }
        return convertView;
    }
}
