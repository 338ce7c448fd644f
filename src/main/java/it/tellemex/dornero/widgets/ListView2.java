package it.tellemex.dornero.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * ListView used as a page of the rules/scenarios and iHealth pagers: it keeps its own adapter so
 * the page can be redrawn with refreshList after the items changed.
 */
public class ListView2 extends ListView {

    protected BaseAdapter adapter;

    public ListView2(Context context) {
        super(context);
    }

    public ListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void setListAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
