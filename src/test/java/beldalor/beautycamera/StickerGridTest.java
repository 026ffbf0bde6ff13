/*
 * Robolectric test of the sticker picker. It opens the editor, clicks its sticker button and
 * builds the picker from the intent the editor started for a result. It then switches tabs,
 * checking after each switch which tab icon is selected and what the grid holds. Finally it taps a
 * picture and checks the path sent back.
 */
package beldalor.beautycamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import beldalor.beautycamera.camera.activity.CalliStickerGridActivity;
import beldalor.beautycamera.camera.activity.EditActivity;

public class StickerGridTest extends AppTest {
    @Test
    public void eachTabShowsItsFolderAndATapReturnsThePath() throws Exception {
        EditActivity editor = openEditor(Color.RED);
        editor.findViewById(R.id.id_sticker).performClick();
        // Robolectric only records a started activity, so the picker is built by hand from the
        // recorded intent.
        CalliStickerGridActivity grid = Robolectric.buildActivity(CalliStickerGridActivity.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).setup().visible().get();
        GridView gridView = grid.findViewById(R.id.gridView);
        // Both checks read the same grid adapter, so the second assertTab in each pair checks an
        // unselected tab's plain icon against the selected tab's folder.
        assertTab(grid, R.id.stickerbtn, R.drawable.ic_sticker1s, "symbol/sticker");
        assertTab(grid, R.id.emojibtn, R.drawable.ic_sticker2, "symbol/sticker");

        // The clicks go to the ll_ containers around the tabs rather than to the icons.
        grid.findViewById(R.id.ll_emoji).performClick();
        assertTab(grid, R.id.emojibtn, R.drawable.ic_sticker2s, "symbol/emoji");
        assertTab(grid, R.id.stickerbtn, R.drawable.ic_sticker1, "symbol/emoji");
        grid.findViewById(R.id.ll_love).performClick();
        assertTab(grid, R.id.lovebtn, R.drawable.ic_sticker3s, "symbol/love");
        assertTab(grid, R.id.emojibtn, R.drawable.ic_sticker2, "symbol/love");
        grid.findViewById(R.id.ll_sticker).performClick();
        assertTab(grid, R.id.stickerbtn, R.drawable.ic_sticker1s, "symbol/sticker");
        assertTab(grid, R.id.lovebtn, R.drawable.ic_sticker3, "symbol/sticker");

        // Position 1 should come back as the folder plus the second asset name, for example
        // "symbol/sticker/" followed by names[1].
        gridView.performItemClick(null, 1, 1);
        assertTrue(grid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        assertEquals("symbol/sticker/" + grid.getAssets().list("symbol/sticker")[1],
                shadowOf(grid).getResultIntent().getStringExtra("path"));
    }

    /** The tab's icon, and the grid showing each picture of the folder. */
    private static void assertTab(Activity grid, int tab, int icon, String folder) throws Exception {
        // The shadow records the drawable resource the ImageView's picture was made from.
        assertEquals(icon, shadowOf(((ImageView) grid.findViewById(tab)).getDrawable()).getCreatedFromResId());
        ListAdapter adapter = ((GridView) grid.findViewById(R.id.gridView)).getAdapter();
        String[] names = grid.getAssets().list(folder);
        assertEquals(names.length, adapter.getCount());
        // The array check compares the folder's names with only two adapter items, so each folder
        // must hold exactly two pictures.
        assertArrayEquals(names, new String[]{(String) adapter.getItem(0), (String) adapter.getItem(1)});
        // Both the convertView and the parent are null, so the adapter has to build a fresh view,
        // and its picture must be loaded (width above 0).
        assertTrue(((ImageView) adapter.getView(0, null, null)).getDrawable().getIntrinsicWidth() > 0);
    }
}
