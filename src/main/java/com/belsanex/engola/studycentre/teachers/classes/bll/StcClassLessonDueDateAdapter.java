/*
 * Binds the due-date screen's views to one class-lesson connection. The constructor wires the
 * views straight away: it loads the stored date into the picker and the availability flag into the
 * switch. Save writes both back to the connection and persists it. It then resolves the lesson and
 * the class locally and asks Firebase for the user ids connected to the class. If any ids come
 * back and the switch is on, it sends them a NewLesson message. Cancel and a successful save both
 * leave the activity through onBackPressed.
 */
package com.belsanex.engola.studycentre.teachers.classes.bll;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.belsanex.engola.R;
import com.belsanex.engola.common.utils.MessageHelper;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassLessonConnection;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassUserConnectionFirebaseResource;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassResource;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassLessonDueDateActivity;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLesson;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonResource;
import com.belsanex.engola.studycentre.teachers.message.bll.EnumMessageType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StcClassLessonDueDateAdapter {
    private StcClassLessonDueDateActivity mActivity;
    private StcClassLessonConnection mStcClassLessonConnection;
    private Context mContext;

    public StcClassLessonDueDateAdapter(Context context, StcClassLessonDueDateActivity activity, StcClassLessonConnection stcClassLessonConnection) {
        this.mContext = context;
        this.mActivity = activity;
        this.mStcClassLessonConnection = stcClassLessonConnection;
        // The views are looked up here, so the activity's layout must already be set before this
        // object is constructed, or findViewById returns null.
        initUi();
    }

    /**
     * Callback for the asynchronous Firebase lookup; it receives the list of strings that the
     * lookup delivers.
     */
    public interface OnTaskCompleteListener {
        void onTaskComplete(List<String> remoteToken);
    }

    private void initUi() {

        ImageView cancel = mActivity.findViewById(R.id.stc_class_lesson_due_cancel_button);
        ImageView save = mActivity.findViewById(R.id.stc_class_lesson_due_save_button);
        final Switch available = mActivity.findViewById(R.id.stc_class_lesson_due_available);
        final DatePicker datePicker = mActivity.findViewById(R.id.stc_class_lesson_due_datePicker);
        // Uses the default locale and time zone, matching the formatter in the save handler, so a
        // date read in reads back out unchanged.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Only ParseException is caught: if the stored date does not parse, the picker keeps
            // its initial date.
            Date dueDate = formatter.parse(mStcClassLessonConnection.getDueDate());
            Calendar cal = Calendar.getInstance();
            cal.setTime(dueDate);
            // Calendar.MONTH is zero-based like DatePicker's month, so it passes through
            // unchanged; March is index 2 in both.
            datePicker.updateDate(
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)
            );
        } catch (ParseException e) {
            e.printStackTrace();
        }
        available.setChecked(mStcClassLessonConnection.getIsAvailable());

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing has been written to the connection before save, so leaving here discards
                // the picker and switch changes.
                mActivity.onBackPressed();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // Starts from the current moment and overwrites only the date fields; the time of
                // day is dropped by the "yyyy-MM-dd" format, so picker month 0 and day 15 give
                // "...-01-15".
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, datePicker.getYear());
                cal.set(Calendar.MONTH, datePicker.getMonth());
                cal.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                mStcClassLessonConnection.setDueDate(formatter.format(cal.getTime()));
                mStcClassLessonConnection.setIsAvailable(available.isChecked());
                try {
                    // Saved first; if this throws, the catch shows a toast, no lookup or message
                    // follows, and the screen stays open.
                    mStcClassLessonConnection.save();

                    // Resolved before the asynchronous call so that the callback can use them as
                    // captured finals.
                    final StcLesson stcLesson = new StcLessonResource().getStcLessonByCode(mStcClassLessonConnection.getLessonCode());
                    final StcClass stcClass = new StcClassResource().getClassByCode(mStcClassLessonConnection.getClassCode());
                    new StcClassUserConnectionFirebaseResource().getUserIdsByUidAndClassCode(new OnTaskCompleteListener() {
                        @Override
                        public void onTaskComplete(List<String> remoteToken) {
                            // The switch is read when the callback runs, not when save was tapped,
                            // and a message goes out only if at least one id came back.
                            if (remoteToken.size() > 0) {

                                if (available.isChecked()) {
                                    // Title suffix of class owner, class code and lesson code; for
                                    // example "u1", "C7" and "L3" give "|u1|C7|L3".
                                    StringBuffer stringBufferConfig = new StringBuffer()
                                            .append("|" + stcClass.getUserId())
                                            .append("|" + stcClass.getCode())
                                            .append("|" + stcLesson.getCode())
                                    ;
                                    MessageHelper.sendMessage(
                                            TextUtils.join("|", remoteToken),
                                            stcLesson.getTitle() + " lesson is available!" + stringBufferConfig.toString(),
                                            stcLesson.getTitle() + " available up to " + mStcClassLessonConnection.getDueDate() + " in " + stcClass.getTitle() + " class",
                                            EnumMessageType.NewLesson.toString()
                                    );
                                }

                            }
                        }
                    }, mStcClassLessonConnection.getUserId(), mStcClassLessonConnection.getClassCode());
                    // Leaves the screen right after starting the lookup without waiting for it, so
                    // the message may be sent after the activity has closed.
                    mActivity.onBackPressed();
                } catch (Exception exz) {
                    // Reached for any exception from the save or from the two local lookups.
                    Toast.makeText(mContext, "Save failed.", Toast.LENGTH_SHORT).show();
                    exz.printStackTrace();
                }

            }
        });
    }

}
