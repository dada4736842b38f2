/*
 * Dialog that lists one tappable text row for each filter word supplied by the CSJ ad SDK. Tapping
 * a row hands that word to the registered listener, if there is one, and then dismisses the
 * dialog. A null word list gives an empty dialog.
 */
package com.obnorex.merge.agent.csj.activityc;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;

import java.util.List;

public class DislikeDialog extends Dialog {
    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        // Converts 12 dp of padding to pixels using the screen density; for example, density 2.0
        // gives 24 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (words != null) {
            for (final FilterWord word : words) {
                TextView item = new TextView(context);
                item.setText(word.getName());
                item.setPadding(padding, padding, padding, padding);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is read at click time, so setOnDislikeItemClick also works
                        // when called after construction.
                        if (mOnDislikeItemClick != null) {
                            mOnDislikeItemClick.onItemClick(word);
                        }
                        dismiss();
                    }
                });
                layout.addView(item);
            }
        }
        setContentView(layout);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
