/*
 * Checks ConditionalDividerItemDecoration on a real vertical RecyclerView. getItemOffsets should
 * leave the divider's thickness below an item. onDraw should paint a rectangle only for items that
 * pass the position condition, and not for the last item when that item is excluded. listOf and
 * layout build rows of a fixed 50 pixels inside a 400 by 1000 frame, so every row is laid out and
 * each edge can be worked out by hand.
 */
package ie.welvitec.welvitec_android.adapter.decoration;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConditionalDividerItemDecorationTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private RecyclerView listOf(int count) {
        // count rows, each a TextView 50 pixels tall with nothing bound, so row tops depend only
        // on the decoration's offsets.
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView view = new TextView(context);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        return recyclerView;
    }

    private static void layout(RecyclerView recyclerView) {
        // Exact specs fix the size at 400 by 1000, far more than four rows need, so all rows
        // become children.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 400, 1000);
    }

    @Test
    public void offsetsMakeRoomForTheDividerBelowEachItem() {
        RecyclerView recyclerView = listOf(3);
        ConditionalDividerItemDecoration decoration = new ConditionalDividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        decoration.setDividerThickness(4);
        recyclerView.addItemDecoration(decoration);
        layout(recyclerView);

        Rect offsets = new Rect();
        decoration.getItemOffsets(offsets, recyclerView.getChildAt(0), recyclerView, new RecyclerView.State());
        // Only the bottom gets the 4 pixels, so the second row starts at 50 + 4 = 54.
        assertEquals(new Rect(0, 0, 0, 4), offsets);
        assertEquals(54, recyclerView.getChildAt(1).getTop());
    }

    @Test
    public void conditionAndLastItemRuleDecideWhichItemsGetADivider() {
        RecyclerView recyclerView = listOf(4);
        // The condition excludes position 1.
        ConditionalDividerItemDecoration decoration = new ConditionalDividerItemDecoration(
                context, LinearLayoutManager.VERTICAL, position -> position != 1);
        decoration.setDividerThickness(2);
        decoration.setDividerInsetStart(10);
        decoration.setLastItemDecorated(false);
        recyclerView.addItemDecoration(decoration);
        layout(recyclerView);

        List<Rect> drawn = new ArrayList<>();
        // A Canvas subclass records each drawRect call instead of painting; each Rect is copied so
        // later changes to the passed object cannot alter what was recorded.
        decoration.onDraw(new Canvas() {
            @Override
            public void drawRect(@NonNull Rect rect, @NonNull Paint paint) {
                drawn.add(new Rect(rect));
            }
        }, recyclerView, new RecyclerView.State());

        // item 1 is skipped by the condition and the last item (3) by the last-item rule, their room too
        assertEquals(2, drawn.size());
        // Row 0 spans 0 to 50 and its divider 50 to 52, from the 10-pixel inset to the right edge
        // at 400; row 1 then spans 52 to 102 and row 2 spans 102 to 152, so its divider is 152 to
        // 154.
        assertEquals(new Rect(10, 50, 400, 52), drawn.get(0));
        assertEquals(new Rect(10, 152, 400, 154), drawn.get(1));
    }
}
