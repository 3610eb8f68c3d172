/*
 * Handles broadcasts whose action is the name of a message type by reading a pipe-separated
 * message_code extra and starting the matching work. A class invitation starts a class download
 * and shows a toast when it finishes. A closed lesson fetches a user's result for the current
 * user's class and lesson. A new lesson fetches the class-lesson connection and the lesson
 * content. Each handler splits the code on "|" and uses fields 1 to 3, ignoring field 0; errors
 * from a malformed code are caught and printed rather than thrown.
 */
package com.belsanex.engola.common.bll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belsanex.engola.authentication.dll.resource.firebase.AppUserResultFirebaseResource;
import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.ClassDownloadTask;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassLessonConnectionFirebaseResource;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.firebase.StcLessonContentFirebaseResource;
import com.belsanex.engola.studycentre.teachers.message.bll.EnumMessageType;

public class MessageReceiver extends BroadcastReceiver
{
    /**
     * Each if compares the action with one message type's toString; the three handled types pass
     * the message_code extra to a helper.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        intent.getExtras();

        //<editor-fold desc="CLASS_INVITATION">
        if(intent.getAction().equals(EnumMessageType.ClassInvitation.toString()))
        {
        String classInvitation = intent.getStringExtra("message_code");
        classInvitationReceived(context, classInvitation);
        }
        //</editor-fold>
        //<editor-fold desc="CLOSE_LESSON">
        if(intent.getAction().equals(EnumMessageType.CloseLesson.toString()))
        {
        String closeLesson = intent.getStringExtra("message_code");
        closeLessonReceived(closeLesson);
        }
        //</editor-fold>
        //<editor-fold desc="NEW_LESSON">
        if(intent.getAction().equals(EnumMessageType.NewLesson.toString()))
        {
            String newLesson = intent.getStringExtra("message_code");
            newLessonReceived(newLesson);
        }
        //</editor-fold>
        //<editor-fold desc="GROUP">
        if(intent.getAction().equals(EnumMessageType.Group.toString()))
        {
        }
        //</editor-fold>
        //<editor-fold desc="NEW_USER_REQUEST">
        if(intent.getAction().equals(EnumMessageType.NewUserRequest.toString()))
        {
        }
        //</editor-fold>
        //<editor-fold desc="PERSONAL">
        if(intent.getAction().equals(EnumMessageType.Personal.toString()))
        {
        }
        //</editor-fold>
        //<editor-fold desc="SYSTEM">
        if(intent.getAction().equals(EnumMessageType.System.toString()))
        {
        }
        //</editor-fold>
        //<editor-fold desc="TEACHER">
        if(intent.getAction().equals(EnumMessageType.Teacher.toString()))
        {
        }
        //</editor-fold>
    }

    /**
     * Expects at least four fields. For example, "x|t7|c3|PRIVATE" gives teacher t7, class c3 and
     * flag "0", and any fourth field other than PRIVATE gives "1". Too few fields raise
     * ArrayIndexOutOfBoundsException and a null code raises a RuntimeException; both are caught
     * and printed, so no download starts.
     */
    private void classInvitationReceived(final Context context, String classInvitation)
    {
        try{
        String [] tmpArray = classInvitation.split("\\|");

        String _teacherId = tmpArray[1];
        String _classCode = tmpArray[2];
        String _openOrPrivate = tmpArray[3].toString().equals("PRIVATE") ? "0" : "1";

        // The listener keeps the receiver's context so it can show the toast once the task reports
        // completion.
        ClassDownloadTask classDownloadTask = new ClassDownloadTask(_teacherId, _classCode, _openOrPrivate, new TaskHandler.OnTaskCompleteListener() {
            @Override
            public void onTaskComplete() {
                Toast.makeText(context, "Class download finished", Toast.LENGTH_SHORT).show();
            }
        });
        classDownloadTask.execute();
        }
        catch (ArrayIndexOutOfBoundsException exc){
            exc.printStackTrace();
        } catch (RuntimeException exc){
            exc.printStackTrace();
        }
    }

    /**
     * Field 1 is the user whose result is fetched; the teacher id comes from the current user held
     * in GlobalVariables, not from the message.
     */
    private void closeLessonReceived(String closeLesson){
        try{

        String [] tmpArray = closeLesson.split("\\|");
        String _userId = tmpArray[1];
        String _classCode = tmpArray[2];
        String _lessonCode = tmpArray[3];

        AppUserResultFirebaseResource appUserResultFirebaseResource = new AppUserResultFirebaseResource();
        appUserResultFirebaseResource.getAppUserResultByTeacherIdAndClassCodeAndLessonCodeAndUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), _classCode, _lessonCode, _userId);
        }
        catch (ArrayIndexOutOfBoundsException exc){
            exc.printStackTrace();
        } catch (RuntimeException exc){
            exc.printStackTrace();
        }
    }

    /**
     * Uses the same four-field layout as an invitation. Both lookups use the teacher id, one with
     * the class code and one with the lesson code.
     */
    private void newLessonReceived(String newLesson){
        try{

        String [] tmpArray = newLesson.split("\\|");

        String _teacherId = tmpArray[1];
        String _classCode = tmpArray[2];
        String _lessonCode = tmpArray[3];

        StcClassLessonConnectionFirebaseResource stcClassLessonConnectionFirebaseResource = new StcClassLessonConnectionFirebaseResource();
        stcClassLessonConnectionFirebaseResource.getStcClassLessonConnectionByUidAndClassCode(_teacherId,_classCode);

        StcLessonContentFirebaseResource stcLessonContentFirebaseResource = new StcLessonContentFirebaseResource();
        stcLessonContentFirebaseResource.getStcLessonContentByUidAndLessonCode(_teacherId,_lessonCode);
        }
        catch (ArrayIndexOutOfBoundsException exc){
            exc.printStackTrace();
        } catch (RuntimeException exc){
            exc.printStackTrace();
        }
    }
}
