/*
 * Loads fonts from the app's assets and sets them on every TextView under a given view. Typefaces
 * are cached by asset path, so each font file is read once per manager. applyToActivity starts
 * from the window's decor view or from the first child of the content frame; applyToView starts
 * from any view the caller gives.
 */
package reza.com.myclass;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TypefaceManager {
    private AssetManager assetManager;
    private Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    public TypefaceManager(Context context) {
        assetManager = context.getAssets();
    }

    /**
     * Walks the tree recursively. Buttons and EditTexts are TextView subclasses, so they receive
     * the font too.
     */
    private void applyTypeface(View view, Typeface typeface) {
        if (view instanceof TextView)
            ((TextView) view).setTypeface(typeface);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof TextView)
                    ((TextView) child).setTypeface(typeface);
                if (child instanceof ViewGroup)
                    applyTypeface(child, typeface);
            }
        }
    }

    /**
     * A cache miss reads the font from assets and stores it under its path.
     */
    private Typeface loadTypeface(String fontPath) {
        Typeface typeface = typefaceCache.get(fontPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(assetManager, fontPath);
            typefaceCache.put(fontPath, typeface);
        }

        return typeface;
    }

    public void applyToActivity(Activity activity, String fontPath, boolean isDialog) {
        Typeface typeface = loadTypeface(fontPath);

        View rootView;
        // Dialog mode starts from the decor view, which covers the whole window. Otherwise it
        // starts from the layout set with setContentView.
        if (isDialog) {
            Window win = activity.getWindow();
            rootView = win.getDecorView();
        } else {
            ViewGroup root = activity.findViewById(android.R.id.content);
            rootView = root.getChildAt(0);
        }

        applyTypeface(rootView, typeface);
    }

    public void applyToView(View root, String fontPath) {
        Typeface typeface = loadTypeface(fontPath);
        applyTypeface(root, typeface);
    }
}
