/*
 * Acts as a LayoutInflater factory that maps tag names to registered ViewFactory objects.
 * onCreateView uses the factory for a matching name and otherwise returns null, so the inflater
 * falls back to its own view creation.
 */
package com.prilaren.voicego;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Hashtable;

final class ViewFactoryRegistry implements LayoutInflater.Factory {
    public final void register(String name, ViewFactory factory) {
        // Registering a name again replaces the earlier factory.
        factories.put(name, factory);
    }

    public final View onCreateView(String name, Context context,
            AttributeSet attrs) {
        ViewFactory factory = (ViewFactory) factories.get(name);
        if(factory != null)
            return factory.createView(context, attrs);
        return null;
    }

    private Hashtable factories;

    ViewFactoryRegistry() {
        factories = new Hashtable();
    }
}
