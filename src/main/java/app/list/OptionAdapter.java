/*
 * OptionAdapter turns a list of Item rows into list views of three layouts, choosing the layout
 * from each item's runtime class: HeaderItem, SwitchItem, or anything else, which is treated as an
 * ActionItem. It keeps the list reference it was given rather than a copy, so later edits to that
 * list appear after notifyDataSetChanged. A switch row's state lives in its SwitchItem; the view's
 * toggle writes back through setChecked, which calls the row's listener only when the state really
 * changes. Headers are never enabled; with actionsOnly set, a row is enabled only when isAction
 * returns true.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import res.LayoutIds;
import res.ViewIds;

/**
 * List adapter for option screens: section headers, rows with a title and a value that may run an
 * action, and rows with a switch.
 */
public class OptionAdapter extends BaseAdapter {

    /**
     * These numbers must stay within 0 to getViewTypeCount() minus one, because ListView only
     * hands a recycled view back to a row of the same type.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ACTION = 1;
    private static final int TYPE_SWITCH = 2;

    private final LayoutInflater inflater;

    private final List<? extends Item> items;

    /**
     * When true, only rows with an action (or a switch) can be clicked.
     */
    private final boolean actionsOnly;

    /**
     * A null list throws as soon as the list asks for its count or an item.
     */
    public OptionAdapter(Context context, List<? extends Item> items, boolean actionsOnly) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.actionsOnly = actionsOnly;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow the row and not the item when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of distinct values that getItemViewType can return.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Item item = getItem(position);
        if (item instanceof HeaderItem) {
            return TYPE_HEADER;
        }
        if (item instanceof SwitchItem) {
            return TYPE_SWITCH;
        }
        // Every row that is neither a header nor a switch must be an ActionItem, or the cast in
        // getView throws.
        return TYPE_ACTION;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each row, which is what keeps headers
        // from being clicked.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        Item item = getItem(position);
        if (item instanceof HeaderItem) {
            return false;
        }
        // For example, with actionsOnly true, an ActionItem built with only a value is disabled,
        // while a SwitchItem stays enabled because its isAction is always true.
        return !actionsOnly || item.isAction();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = getItem(position);
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                if (convertView == null) {
                    convertView = inflater.inflate(LayoutIds.OPTION_HEADER, parent, false);
                }
                ((TextView) convertView.findViewById(ViewIds.OPTION_TITLE)).setText(item.getTitle());
                return convertView;

            case TYPE_SWITCH:
                if (convertView == null) {
                    convertView = inflater.inflate(LayoutIds.OPTION_SWITCH, parent, false);
                }
                final SwitchItem switchItem = (SwitchItem) item;
                ((TextView) convertView.findViewById(ViewIds.OPTION_TITLE)).setText(item.getTitle());
                CompoundButton toggle = convertView.findViewById(ViewIds.OPTION_SWITCH);
                // The listener of a recycled row is removed before its state is set.
                toggle.setOnCheckedChangeListener(null);
                toggle.setChecked(switchItem.isChecked());
                // The new listener writes the toggle's state back into this row's item, so the
                // state survives recycling and the next bind.
                toggle.setOnCheckedChangeListener((button, checked) -> switchItem.setChecked(checked));
                return convertView;

            default:
                if (convertView == null) {
                    convertView = inflater.inflate(LayoutIds.OPTION_ITEM, parent, false);
                }
                ((TextView) convertView.findViewById(ViewIds.OPTION_TITLE)).setText(item.getTitle());
                TextView valueView = convertView.findViewById(ViewIds.OPTION_VALUE);
                String value = ((ActionItem) item).getValue();
                valueView.setText(value);
                // A null value hides the value view, so the row shows its title alone.
                valueView.setVisibility(value == null ? View.GONE : View.VISIBLE);
                return convertView;
        }
    }

    /**
     * Work run when a row is chosen.
     */
    public interface Action {
        void run();
    }

    /**
     * Told the new state of a switch row.
     */
    public interface SwitchListener {
        /**
         * The state is passed boxed, although SwitchItem only ever passes a primitive boolean.
         */
        void onChanged(Boolean checked);
    }

    /**
     * One row of the list.
     */
    public abstract static class Item {

        private final String title;

        protected Item(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Whether choosing this row does something.
         */
        public abstract boolean isAction();
    }

    /**
     * A section header.
     */
    public static class HeaderItem extends Item {

        public HeaderItem(String title) {
            super(title);
        }

        @Override
        public boolean isAction() {
            return false;
        }
    }

    /**
     * A row with a title, an optional value and an optional action.
     */
    public static class ActionItem extends Item {

        private String value;

        private final Action action;

        public ActionItem(String title, String value) {
            this(title, value, null);
        }

        public ActionItem(String title, Action action) {
            this(title, null, action);
        }

        public ActionItem(String title, String value, Action action) {
            super(title);
            this.value = value;
            this.action = action;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public boolean isAction() {
            // A row without an action reports false here, which disables it when actionsOnly is
            // set.
            return action != null;
        }

        /**
         * Runs the row's action, if it has one.
         */
        public void run() {
            if (action != null) {
                action.run();
            }
        }
    }

    /**
     * A row with a title and a switch.
     */
    public static class SwitchItem extends Item {

        private boolean checked;

        private final SwitchListener listener;

        public SwitchItem(String title, boolean checked, SwitchListener listener) {
            super(title);
            this.checked = checked;
            this.listener = listener;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Sets the switch state and tells the listener when it changed.
         */
        public void setChecked(boolean checked) {
            // Setting an unchanged state returns early, so the listener hears only real changes,
            // for instance when a click in BaseFragment flips the state and the rebind then sets
            // the same state on the toggle.
            if (this.checked == checked) {
                return;
            }
            this.checked = checked;
            if (listener != null) {
                listener.onChanged(checked);
            }
        }

        @Override
        public boolean isAction() {
            // Always true, so switch rows stay clickable when actionsOnly is set.
            return true;
        }
    }
}
