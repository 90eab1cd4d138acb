/*
 * Shows the title of one dua in up to three text views (Arabic, English and transliteration), read
 * from the JSONObject held in info. onCreateView restores info from the saved "info" string when
 * the fragment is recreated, and it works out the base font sizes in sp. onResume reads the
 * AppManager display flags on every resume, shows or hides each view, fills it from info and sizes
 * it as base plus the user offset. onSaveInstanceState writes info back as a string, which is what
 * the restore step reads. On first creation nothing here assigns info, so whoever creates the
 * fragment must set it before it resumes.
 */
package com.milevex.iduasramadhan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milevex.iduasramadhan.utility.JsonParser;
import com.milevex.iduasramadhan.utility.Typefaces;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailFragment extends Fragment {
    /**
     * The dua being shown. It is public so the creator can assign it; after recreation it comes
     * back from the saved state.
     */
    public JSONObject info;

    /**
     * Base sizes in sp. The user offsets from AppManager are added to them in onResume, not stored
     * here.
     */
    private float fontSize;
    private float fontSizeArabic;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        // The bundle is non-null only on recreation. If the saved string fails to parse, the stack
        // trace is printed and info keeps whatever it already held.
        if (savedInstanceState != null) {
            try {
                info = new JSONObject(savedInstanceState.getString("info"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        TextView txtTitleTransliteration = (TextView) view.findViewById(R.id.txtTitleTransliteration);
        // getTextSize returns pixels and the sizes are later applied as sp, so they are turned back
        // into sp; these layout values act as the base on densities the switch below does not list.
        fontSize = txtTitleTransliteration.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
        TextView txtTitleArabic = (TextView) view.findViewById(R.id.txtTitleArabic);
        // Measured from its own view, so the Arabic base can differ from the English and
        // transliteration base.
        fontSizeArabic = txtTitleArabic.getTextSize() / getResources().getDisplayMetrics().scaledDensity;

        DisplayMetrics metrics = new DisplayMetrics();
        // The real display density picks the case below. For example, on an xhdpi screen with a
        // user fontSize offset of 2, the English text shows at 15 + 2 = 17 sp.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Only the four densities listed replace the layout sizes with fixed sp bases; any other
        // density keeps the layout sizes read above.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                fontSize = 20.0f;
                fontSizeArabic = 24.0f;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                fontSize = 15.0f;
                fontSizeArabic = 22.0f;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                fontSize = 16.0f;
                fontSizeArabic = 24.0f;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                fontSize = 16.0f;
                fontSizeArabic = 24.0f;
                break;
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is non-null here because onCreateView always returns an inflated view.
        View view = getView();

        TextView txtTitleTransliteration = (TextView) view.findViewById(R.id.txtTitleTransliteration);
        TextView txtTitleArabic = (TextView) view.findViewById(R.id.txtTitleArabic);
        TextView txtTitleEnglish = (TextView) view.findViewById(R.id.txtTitleEnglish);

        // The flags are re-read on each resume, so changes made while this fragment was paused
        // take effect when it returns.
        if (AppManager.getInstanse().needArabic) {
            txtTitleArabic.setVisibility(View.VISIBLE);
            txtTitleArabic.setText(JsonParser.getString(info, "arabic"));
            // The Arabic text uses its own offset, arabicFontSize, separate from the fontSize
            // offset applied to the other two views.
            txtTitleArabic.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeArabic + AppManager.getInstanse().arabicFontSize);
        } else {
            txtTitleArabic.setVisibility(View.GONE);
        }

        if (AppManager.getInstanse().needTranslation) {
            txtTitleEnglish.setVisibility(View.VISIBLE);
            txtTitleEnglish.setText(JsonParser.getString(info, "english"));
            // English and transliteration share one base size, one offset and one typeface, so
            // they always match each other.
            txtTitleEnglish.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize + AppManager.getInstanse().fontSize);
            txtTitleEnglish.setTypeface(Typefaces.get(getActivity(), AppManager.getInstanse().fontName));
        } else {
            txtTitleEnglish.setVisibility(View.GONE);
        }

        if (AppManager.getInstanse().needTransliteration) {
            txtTitleTransliteration.setVisibility(View.VISIBLE);
            txtTitleTransliteration.setText(JsonParser.getString(info, "transliteration"));
            txtTitleTransliteration.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize + AppManager.getInstanse().fontSize);
            txtTitleTransliteration.setTypeface(Typefaces.get(getActivity(), AppManager.getInstanse().fontName));
        } else {
            txtTitleTransliteration.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A fragment without info saves nothing under "info".
        if (info != null) {
            outState.putString("info", info.toString());
        }
    }
}
