/*
 * Fills each row of a lesson-content list with an item's title, level colours, one-line plain
 * description and a paid badge, and sends taps to the question screen. Both getView and getContent
 * cast the context to StcLessonContentActivity, so the adapter only works inside that activity;
 * from it they read the read-only flag, lesson, functionality, selected class and current user.
 * Each row's button first saves or deletes a StcLessonContent record keyed by user, lesson code,
 * content type and item id. It then reads that record back to set its activated state and opens
 * the question screen. Only the "GRM" and "IRV" content types open anything.
 */
package com.belsanex.engola.studycentre.teachers.lesson.bll;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.resource.local.AppLicenseResource;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContent;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonContentQuestionResource;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonContentResource;
import com.belsanex.engola.studycentre.teachers.lesson.ui.StcLessonContentActivity;
import com.belsanex.engola.studycentre.teachers.lesson.ui.StcLessonContentQuestionActivity;

import java.util.List;

public class StcLessonContentListAdapter extends ArrayAdapter<StcLessonContentItem>{

    private final Context context;
    /**
     * getView indexes this same list by position, so the rows follow whatever order the caller
     * built it in.
     */
    public final List<StcLessonContentItem> arrayList;
    /**
     * Compared case-insensitively with "GRM" and "IRV" to pick the module, and also stored as the
     * module code when records are saved or looked up.
     */
    private String contentType;
    private String lessonCode;

    public StcLessonContentListAdapter(Context context, List<StcLessonContentItem> arrayList, String contentType, String lessonCode) {
        super(context, R.layout.stc_lesson_content_list_item, arrayList);
        this.context = context;
        this.arrayList = arrayList;
        this.contentType = contentType;
        this.lessonCode = lessonCode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so every listener, image, text and visibility below is
        // set again on each call; otherwise a row would keep the previous item's state.
        View view = convertView;
        if(view == null) {
            // inflate the layout
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.stc_lesson_content_list_item, parent, false);
        }

        // Read once per row and captured by the row click listener below; it also decides at the
        // end which controls are hidden.
        Boolean readonly = ((StcLessonContentActivity)context).readonly;
        StcLessonContentItem stcLessonContentItem = arrayList.get(position);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grammar content opens only when the item's licence passes the check; otherwise
                // the billing screen opens instead.
                if(contentType.equalsIgnoreCase("GRM")){
                    Intent intent = new Intent(context, StcLessonContentQuestionActivity.class);
                    intent.putExtra("readonly", readonly);
                    intent.putExtra("lessonId", ((StcLessonContentActivity)context).mLesson.getLessonId());
                    intent.putExtra("lessonCode", lessonCode);
                    intent.putExtra("moduleCode", GlobalVariables.APP_MODULE_GRM_ID);
                    intent.putExtra("lessonContent", stcLessonContentItem);
                    intent.putExtra("functionality", ((StcLessonContentActivity)context).functionality);
                    intent.putExtra("selectedClass", ((StcLessonContentActivity)context).selectedClass);
                    if(GlobalFunctions.checkLicense(stcLessonContentItem.getLicence())) {
                        context.startActivity(intent);
                    } else {
                        GlobalFunctions.startBillingActivity(context);
                    }
                }

                // Irregular-verb content opens with no licence check, and any other content type
                // makes the row tap do nothing.
                if(contentType.equalsIgnoreCase("IRV")){
                    Intent intent = new Intent(context, StcLessonContentQuestionActivity.class);
                    intent.putExtra("readonly", readonly);
                    intent.putExtra("lessonId", ((StcLessonContentActivity)context).mLesson.getLessonId());
                    intent.putExtra("lessonCode", lessonCode);
                    intent.putExtra("moduleCode", GlobalVariables.APP_MODULE_IRV_ID);
                    intent.putExtra("lessonContent", stcLessonContentItem);
                    intent.putExtra("functionality", ((StcLessonContentActivity)context).functionality);
                    intent.putExtra("selectedClass", ((StcLessonContentActivity)context).selectedClass);
                    context.startActivity(intent);
                }

            }
        });

        ImageView isPremium = (ImageView) view.findViewById(R.id.isPremium);

            // The badge shows only for "PAID" items. It is gray when the user has a stored licence
            // record and the global licence is "PREMIUM", and blue otherwise. INVISIBLE, unlike
            // GONE, keeps the badge's space so free rows line up with paid ones.
            if(stcLessonContentItem.getLicence().equals("PAID")){

                if(new AppLicenseResource().getLicenceByUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId()) != null
                        && GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE.equals("PREMIUM")) {
                    isPremium.setImageDrawable(context.getResources().getDrawable(R.drawable.premium_gray_x2));
                } else {
                    isPremium.setImageDrawable(context.getResources().getDrawable(R.drawable.premium_blue_x2));
                }

                isPremium.setVisibility(View.VISIBLE);

            } else {
                isPremium.setVisibility(View.INVISIBLE);
            }

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(Html.fromHtml(stcLessonContentItem.getTitle()));

        TextView level = (TextView) view.findViewById(R.id.level);
        new ColorHandler(context).setTextViewColorsByLevel(level, stcLessonContentItem.getLevel());

        TextView sentence = (TextView) view.findViewById(R.id.sentence);
        // Converting the HTML and calling toString drops the formatting. Removing newlines and
        // trimming then leaves one line: a paragraph such as <p>Go</p> converts to text followed
        // by line breaks, and those are stripped to leave Go.
        sentence.setText(Html.fromHtml(stcLessonContentItem.getDescript()).toString().replaceAll("\n", "").trim());

        ImageView add_lesson_content = (ImageView) view.findViewById(R.id.add_lesson_content);
        final ImageView nav_to_questions_btn = (ImageView) view.findViewById(R.id.nav_to_questions_btn);

        // Null when no record is stored for this user, lesson, content type and item, so the
        // button starts inactive.
        StcLessonContent stcLessonContent = getContent(this.contentType, stcLessonContentItem);

        // The add icon is always hidden, though its activated state is still kept in step with the
        // stored record.
        add_lesson_content.setActivated(stcLessonContent != null);
        add_lesson_content.setVisibility(View.GONE);
        nav_to_questions_btn.setActivated(stcLessonContent != null);
        nav_to_questions_btn.setVisibility(View.VISIBLE);

        nav_to_questions_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // not activated => save the lesson content
                // activated => delete the lesson content
                boolean isActivated = nav_to_questions_btn.isActivated();

                // Save or delete first, then read the state back from the store, so the next tap
                // does the opposite.
                saveOrDeleteContent(stcLessonContentItem, isActivated);

                nav_to_questions_btn.setActivated(getContent(contentType, stcLessonContentItem) != null);

                // This intent carries no "readonly" extra, unlike the row tap; in read-only mode
                // the button is hidden, so this path is not reached there.
                if(contentType.equalsIgnoreCase("GRM")){
                    Intent intent = new Intent(context, StcLessonContentQuestionActivity.class);
                    intent.putExtra("lessonId", ((StcLessonContentActivity)context).mLesson.getLessonId());
                    intent.putExtra("lessonCode", lessonCode);
                    intent.putExtra("moduleCode", GlobalVariables.APP_MODULE_GRM_ID);
                    intent.putExtra("lessonContent", stcLessonContentItem);
                    intent.putExtra("functionality", ((StcLessonContentActivity)context).functionality);
                    intent.putExtra("selectedClass", ((StcLessonContentActivity)context).selectedClass);
                        // The record has already been saved or deleted by the time this check
                        // runs, so it is toggled even when the billing screen opens instead of the
                        // questions.
                        if(GlobalFunctions.checkLicense(stcLessonContentItem.getLicence())){
                            context.startActivity(intent);
                        } else {
                            GlobalFunctions.startBillingActivity(context);
                        }
                }

                if(contentType.equalsIgnoreCase("IRV")){
                    Intent intent = new Intent(context, StcLessonContentQuestionActivity.class);
                    intent.putExtra("lessonId", ((StcLessonContentActivity)context).mLesson.getLessonId());
                    intent.putExtra("lessonCode", lessonCode);
                    intent.putExtra("moduleCode", GlobalVariables.APP_MODULE_IRV_ID);
                    intent.putExtra("lessonContent", stcLessonContentItem);
                    intent.putExtra("functionality", ((StcLessonContentActivity)context).functionality);
                    intent.putExtra("selectedClass", ((StcLessonContentActivity)context).selectedClass);
                    context.startActivity(intent);
                }

            }

            // True when the question store returns an empty list for the current user, lesson
            // code, content type and this item's id as a string.
            private Boolean isGrammarContentHasNoQuestion(StcLessonContentItem stcLessonContentItem) {
                return new StcLessonContentQuestionResource()
                                .getStcLessonContentQuestionByUidAndLessonCodeAndModuleCodeAndItemId(
                                        GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(),
                                        lessonCode,
                                        contentType,
                                        String.valueOf(stcLessonContentItem.getId())).size()<1;
            }

            private void saveOrDeleteContent(StcLessonContentItem content, boolean isActive) {
                if(!isActive){
                    saveLessonContent(content, contentType);
                } else {
                    deleteLessonContent(content, contentType);
                }
            }

            // The record is keyed by lesson code, user, module code and the item id as a string.
            // Failures are only logged, so the question screen still opens.
            private void saveLessonContent(StcLessonContentItem item, String contentType) {
                try {
                    StcLessonContent lessonContent = new StcLessonContent();
                    lessonContent.setLessonCode(lessonCode);
                    lessonContent.setUserId(((StcLessonContentActivity)context).getAuthModel().getCurrentUserid());
                    lessonContent.setModuleCode(contentType);
                    lessonContent.setItemId(String.valueOf(item.getId()));
                    // The create date is formatted with TIME_FORMAT, declared on the adapter.
                    lessonContent.setCreateDate(GlobalFunctions.getCurrentDateTimeByFormat(TIME_FORMAT));
                    lessonContent.save();
                } catch (Exception e){
                    Log.e("EngolaLog", "Ex: save GrmLessonContent", e);
                }
            }

            // Looks the record up by the same four keys as getContent. This runs only when the
            // button was activated, meaning the record was found at the last check.
            private void deleteLessonContent(StcLessonContentItem item, String contentType) {
                StcLessonContent stcLessonContent =
                        new StcLessonContentResource().getStcLessonContentByItemId(((StcLessonContentActivity)context).getAuthModel().getCurrentUserid(),
                                lessonCode,
                                contentType,
                                String.valueOf(item.getId()));
                // Unlike saving, nothing here is caught, so an exception from the lookup or the
                // delete leaves the click handler before the screen opens.
                stcLessonContent.delete();
            }
        });

        // Runs last, so it overrides the visibilities set above for both the badge and the button.
        if(readonly) {
            isPremium.setVisibility(View.GONE);
            nav_to_questions_btn.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Pattern for the create date stored with each saved record: date, 24-hour time and zone.
     */
    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss Z";
    /**
     * Queries the store by current user id, lesson code, content type and item id as a string. It
     * runs when a row is drawn and again after each toggle, so the button always shows what is
     * actually stored.
     */
    private StcLessonContent getContent(String contentType, StcLessonContentItem item) {

        StcLessonContent stcLessonContent =
                new StcLessonContentResource().getStcLessonContentByItemId(((StcLessonContentActivity)context).getAuthModel().getCurrentUserid(),
                                                                            lessonCode,
                                                                            contentType,
                                                                            String.valueOf(item.getId()));

        if(stcLessonContent != null) {
            return stcLessonContent;
        }

        return null;
    }

}
