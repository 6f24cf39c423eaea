/*
 * Builds ApprovalProcessView directly and feeds it three approval steps. The view stays hidden
 * until it has steps, then shows one row per step under its second child, with the name, a status
 * label and the opinion. The upper connector line is hidden on the first row and shown on later
 * ones. clearProcesses followed by setProcesses must replace the rows rather than add to them, and
 * clearProcesses alone hides the view again.
 */
package com.landavel.bts_sjb.ui.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApprovalProcessViewTest {

    /**
     * Only userName, status and opinion are set, as those are all the rows show.
     */
    private static AuditProcedureGet.Process step(String user, int status, String opinion) {
        AuditProcedureGet.Process p = new AuditProcedureGet.Process();
        p.userName = user;
        p.status = status;
        p.opinion = opinion;
        return p;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void stepsAreLaidOutInOrderWithTheirResultAndOnlyLaterStepsLinkUp() {
        ApprovalProcessView view = new ApprovalProcessView(RuntimeEnvironment.getApplication());
        assertEquals(View.GONE, view.getVisibility());
        ArrayList<AuditProcedureGet.Process> steps = new ArrayList<>();
        steps.add(step("张三", 1, "同意"));
        steps.add(step("李四", -1, "金额不对"));
        // Status 1 shows as approved, -1 as rejected and 0 as pending; a null opinion must give an
        // empty remark, not the text "null".
        steps.add(step("王五", 0, null));

        view.setProcesses(steps);

        // The step rows sit in the view's second child; the same container reference is checked
        // again after the reload.
        ViewGroup rows = (ViewGroup) view.getChildAt(1);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(3, rows.getChildCount());
        assertEquals("张三 已通过", text(rows.getChildAt(0), R.id.tv_name));
        assertEquals("同意", text(rows.getChildAt(0), R.id.tv_remark));
        assertEquals("李四 已驳回", text(rows.getChildAt(1), R.id.tv_name));
        assertEquals("王五 待审批", text(rows.getChildAt(2), R.id.tv_name));
        assertEquals("", text(rows.getChildAt(2), R.id.tv_remark));
        // line1 joins a row to the step above it, so on the first row it is INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.line1).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.line1).getVisibility());

        view.clearProcesses();
        view.setProcesses(steps);
        // Without clearing, setting the steps again would leave 6 rows instead of 3.
        assertEquals("a reload replaces the steps", 3, rows.getChildCount());
        view.clearProcesses();
        assertEquals(View.GONE, view.getVisibility());
    }
}
