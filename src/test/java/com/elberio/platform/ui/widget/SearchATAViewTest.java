/*
 * Checks how the search view reports text. Setting text in code fires only the change callback.
 * The search button and the keyboard's search action both submit the current text. The clear
 * button empties the field and calls the close listener once.
 */
package com.elberio.platform.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elberio.platform.R;

import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchATAViewTest {

    private SearchATAView view;
    private String submitted;
    private final List<String> changes = new ArrayList<>();
    private int closes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new SearchATAView(activity);
        activity.setContentView(view);
        view.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                submitted = query;
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                changes.add(newText);
                return false;
            }
        });
        view.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                closes++;
                return false;
            }
        });
    }

    @Test
    public void searchButtonAndKeyboardSubmitTheTypedText() {
        view.setSearchviewText("张三");
        // Setting text in code must not count as a submit.
        assertNull(submitted);
        assertEquals("张三", changes.get(changes.size() - 1));

        view.findViewById(R.id.tv_search_query).performClick();
        assertEquals("张三", submitted);

        view.setSearchviewText("李四");
        ((EditText) view.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("李四", submitted);
    }

    @Test
    public void clearEmptiesTheTextAndCloses() {
        view.setSearchviewText("张三");
        view.findViewById(R.id.fl_search_clear).performClick();
        // Cleared text reads back as an empty string, not null.
        assertEquals("", view.getSearchviewText());
        assertEquals(1, closes);
    }
}
