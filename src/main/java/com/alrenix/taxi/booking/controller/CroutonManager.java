package com.alrenix.taxi.booking.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.LifecycleCallback;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Arrays;
import java.util.List;

/**
 * Shows the croutons of a screen. The screen's UI is disabled while one is shown and enabled
 * again when it goes; a tap hides it. A crouton cut off by onStop or recreation is shown
 * again on resume.
 */
public class CroutonManager
{
    /**
     * A TEXT_KEY entry in the bundle marks a saved crouton. Without it, nothing is restored.
     */
    private static final String STYLE_KEY = CroutonManager.class.getCanonicalName() + "_style";
    private static final String TEXT_KEY = CroutonManager.class.getCanonicalName() + "_text";

    /** Style is not Parcelable, so its position in this list is saved. */
    private static final List<Style> STYLES = Arrays.asList(Style.ALERT, Style.CONFIRM, Style.INFO);

    private final Activity activity;
    private final CroutonTapListener listener;

    /**
     * The crouton on screen, or null when there is none. Style and text outlive it so onResume can
     * show it again.
     */
    private Crouton crouton;
    private Style style;
    private String text;

    public interface CroutonTapListener
    {
        void buttonTapped();

        void uiChangeHandler(boolean isEnabled);
    }

    public CroutonManager(Activity activity, CroutonTapListener listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    public void showCrouton(Style style, String text)
    {
        this.style = style;
        this.text = text;
        // The local is captured instead of the field, so each callback acts on its own crouton
        // after a newer one replaces it.
        final Crouton shown = Crouton.makeText(activity, text, style);
        crouton = shown;
        shown.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.buttonTapped();
                Crouton.hide(shown);
            }
        });
        shown.setLifecycleCallback(new LifecycleCallback()
        {
            @Override
            public void onDisplayed()
            {
                listener.uiChangeHandler(false);
            }

            @Override
            public void onRemoved()
            {
                // Only the current crouton clears the state, so removing a replaced one cannot
                // drop the newer text. The UI is enabled either way.
                if (crouton == shown)
                {
                    crouton = null;
                    CroutonManager.this.text = null;
                }
                listener.uiChangeHandler(true);
            }
        });
        shown.show();
    }

    public boolean isCroutonDisplayed()
    {
        return crouton != null;
    }

    public void saveCroutonState(Bundle outState)
    {
        if (text != null)
        {
            // The style must be one of STYLES for restoreCroutonState to find it again.
            outState.putInt(STYLE_KEY, STYLES.indexOf(style));
            outState.putString(TEXT_KEY, text);
        }
    }

    public void restoreCroutonState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null && savedInstanceState.containsKey(TEXT_KEY))
        {
            style = STYLES.get(savedInstanceState.getInt(STYLE_KEY));
            text = savedInstanceState.getString(TEXT_KEY);
        }
    }

    /**
     * Removes the screen's croutons but keeps the current one to show it again on resume.
     */
    public void onStop()
    {
        Crouton.clearCroutonsForActivity(activity);
        // Nulling it lets onResume see that nothing is on screen and show the kept text again.
        crouton = null;
    }

    public void onResume()
    {
        if (crouton == null && text != null)
        {
            showCrouton(style, text);
        }
    }
}
