/*
 * Builds Android views by reflection from a JSON tree and binds them into a holder object.
 * createView recurses through "views" and gives each named node a generated id, collecting every
 * name-to-id pair in one shared map. inflate then creates the holder and fills its public fields
 * from that map.
 */
package com.ads.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Builds a view tree from a server layout: {"widget": class name, "name": view name, "text": ...,
 * "orientation": "vertical", "views": [children]}. A simple widget name is looked up in
 * android.widget, then android.view.
 */
public final class DynamicLayoutInflater {

    private DynamicLayoutInflater() {
    }

    /**
     * Each named view gets an id. The holder's @ViewName fields get the views of those names, its
     * HashMap field gets name -> id of every named view, and the holder becomes the root's tag.
     */
    public static View inflate(Context context, JSONObject layout, Class holderClass) {
        try {
            HashMap<String, Integer> ids = new HashMap<String, Integer>();
            View root = createView(context, layout, ids);
            // The holder class needs a public no-argument constructor, and getFields sees only
            // public fields.
            Object holder = holderClass.newInstance();
            for (Field field : holderClass.getFields()) {
                ViewName viewName = field.getAnnotation(ViewName.class);
                // A field whose name is absent from the layout falls to the HashMap branch and
                // otherwise stays null; a named view of the wrong type is skipped rather than
                // failing.
                if (viewName != null && ids.containsKey(viewName.name())) {
                    View view = root.findViewById(ids.get(viewName.name()));
                    if (field.getType().isInstance(view)) {
                        field.set(holder, view);
                    }
                } else if (field.getType() == HashMap.class) {
                    field.set(holder, ids);
                }
            }
            root.setTag(holder);
            return root;
        } catch (Exception e) {
            // Every reflection, JSON or cast failure comes out as this unchecked exception with
            // the cause attached.
            throw new IllegalArgumentException("Could not inflate dynamic layout", e);
        }
    }

    static View createView(Context context, JSONObject json, HashMap<String, Integer> ids) throws Exception {
        // Each widget class needs a public constructor that takes only a Context.
        View view = (View) widgetClass(json.getString("widget")).getConstructor(Context.class).newInstance(context);
        if (json.has("name")) {
            // If two nodes share a name, the map keeps the id of the later one in depth-first
            // order.
            view.setId(View.generateViewId());
            ids.put(json.getString("name"), view.getId());
        }
        if (view instanceof TextView && json.has("text")) {
            ((TextView) view).setText(json.getString("text"));
        }
        if (view instanceof LinearLayout && "vertical".equals(json.optString("orientation"))) {
            ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
        }
        JSONArray children = json.optJSONArray("views");
        // A "views" array on a widget that is not a ViewGroup makes the cast throw, and inflate
        // reports that as IllegalArgumentException.
        for (int i = 0; children != null && i < children.length(); i++) {
            ((ViewGroup) view).addView(createView(context, children.getJSONObject(i), ids));
        }
        return view;
    }

    static Class<?> widgetClass(String widget) throws ClassNotFoundException {
        // A dotted name such as "android.webkit.WebView" is loaded as is; "TextView" is found in
        // android.widget, and "View" fails there and falls through to android.view.
        if (widget.indexOf('.') >= 0) {
            return Class.forName(widget);
        }
        try {
            return Class.forName("android.widget." + widget);
        } catch (ClassNotFoundException e) {
            return Class.forName("android.view." + widget);
        }
    }
}
