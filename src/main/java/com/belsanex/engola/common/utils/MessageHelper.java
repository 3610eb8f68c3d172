/*
 * Sends a message from the current user to one or more recipients by writing one outgoing record
 * and one incoming record per recipient. sendMessage builds a shared code and creation time once
 * and passes them to both writers, so the OUT record and its IN copies carry the same code and
 * date. sendResult formats a lesson result into a title and body and sends it through sendMessage
 * as a CloseLesson message.
 */
package com.belsanex.engola.common.utils;

import android.util.Log;

import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.studycentre.teachers.message.bll.EnumMessageType;
import com.belsanex.engola.studycentre.teachers.message.dll.entities.StcMessage;
import com.belsanex.engola.studycentre.teachers.message.dll.resource.firebase.StcMessageFirebaseResource;

public class MessageHelper {

    private MessageHelper(){}

    public static void sendMessage(String toUserId, String title, String message, String msgType){

        String _createDate = GlobalFunctions.getCurrentDateTime();
        // The code is the sender's id, an underscore and the current time as day, month, year,
        // hour, minute and second digits, so two sends by one user within the same second get the
        // same code.
        String _code = GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId() + "_" + GlobalFunctions.getCurrentDateTimeByFormat("ddMMyyyyHHmmss").replace(":", "").replace("-", "").replace(" ", "");

        saveOutMessage(_code, _createDate, toUserId, title, message, msgType);
        saveInMessages(_code, _createDate, toUserId, title, message, msgType);
    }

    private static void saveOutMessage(String _code, String _createDate, String toUserId, String title, String message, String msgType){

        StcMessage msg = new StcMessage();

        msg.setMessageId(null);
        msg.setCode(_code);
        msg.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        msg.setSenderName(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUsername());
        msg.setSenderEmail(GlobalVariables.APP_GLOBAL_CURRENT_USER.getEmail());
        msg.setToUserId(toUserId);
        // The OUT record keeps the full recipient string in toUserId and the sender's own id as
        // its group code.
        msg.setToGroupCode(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        msg.setParentMessageCode("");
        msg.setIsPublic(false);
        msg.setIsRead(false);
        msg.setReadDate("");
        msg.setMsgDirection("OUT");
        msg.setType(msgType);
        msg.setTitle(title);
        msg.setMessage(message);
        msg.setCreateDate(_createDate);

        try
        {
            // The record is saved locally first and then to Firebase; if the local save throws,
            // the Firebase write is skipped and only a log entry remains.
            msg.save();
            new StcMessageFirebaseResource().saveStcOutMessage(msg);
        }
        catch (Exception ex){
            Log.e("saveOutMessage", "exception", ex);
        }
    }

    private static void saveInMessages(String _code, String _createDate, String toUserIds, String title, String message, String msgType){

        /*
        * Save one incoming message per user in the pipe-separated list.
        * */
        String[] toUserIdArray = toUserIds.split("\\|");
        // Each id between "|" signs gets its own IN record, so "u2|u3" gives two, while an empty
        // toUserIds still yields one record with an empty recipient. Every write has its own try,
        // so one failure does not stop the rest, and IN records go only to Firebase.
        for (String toUserId: toUserIdArray){

            StcMessage msg = new StcMessage();

            msg.setMessageId(null);
            msg.setCode(_code);
            msg.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
            msg.setSenderName(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUsername());
            msg.setSenderEmail(GlobalVariables.APP_GLOBAL_CURRENT_USER.getEmail());
            msg.setToUserId(toUserId);
            msg.setToGroupCode("");
            msg.setParentMessageCode("");
            msg.setIsPublic(false);
            msg.setIsRead(false);
            msg.setReadDate("");
            msg.setMsgDirection("IN");
            msg.setType(msgType);
            msg.setTitle(title);
            msg.setMessage(message);
            msg.setCreateDate(_createDate);

            try
            {
                new StcMessageFirebaseResource().saveStcInMessage(msg);
            }
            catch (Exception ex){
                Log.e("saveInMessage", "exception", ex);
            }
        }
    }

    public static void sendResult(String toUserIds, String lessonCode, String teacherName, String lessonName, Integer correctAnswer, Integer totalAnswers, String subject) {
        try {
            StringBuffer messageBody = new StringBuffer();
            // resultText starts with a newline and also serves as the title, with subject appended
            // directly after it.
            String resultText = "\nThe " + lessonName + " lesson (" + lessonCode + ") has been finished available successfully in " + teacherName + " class!";
            Integer percentage = GlobalFunctions.getPercent(correctAnswer, totalAnswers);
            messageBody.append("Hi.");
            messageBody.append("\n" + resultText);
            messageBody.append("\nThe result is: [" + correctAnswer + "/" + totalAnswers + "] " + percentage + " %");

            MessageHelper.sendMessage(toUserIds, (resultText + subject), messageBody.toString(), EnumMessageType.CloseLesson.toString());
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
