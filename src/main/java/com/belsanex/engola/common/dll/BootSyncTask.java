/*
 * Starts, from doInBackground, the loading calls of seventeen resource objects one after another,
 * giving each an OnTaskExecute listener built the same way. Each listener increments the inherited
 * taskCount whenever its resource reports added work through onTaskAdd. It passes every completion
 * to onTaskCompleteCallback along with the inherited callback member. Deciding when all the work
 * is finished is left to TaskHandler, which owns taskCount and callback; this class only feeds it
 * those two signals.
 */
package com.belsanex.engola.common.dll;

import com.belsanex.engola.authentication.dll.resource.firebase.AppUserFirebaseResource;
import com.belsanex.engola.authentication.dll.resource.firebase.AppUserResultFirebaseResource;
import com.belsanex.engola.authentication.dll.resource.firebase.AppUserResultStatFirebaseResource;
import com.belsanex.engola.billing.dll.resources.firebase.AppSubscriptionsFirebaseResource;
import com.belsanex.engola.friends.dll.resource.firebase.FrdFriendFirebaseResource;
import com.belsanex.engola.irregularverbs.dll.resource.firebase.IrvFavouritesFirebaseResource;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassFirebaseResource;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassLessonConnectionFirebaseResource;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassPublicUserConnectionFirebaseResource;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassUserConnectionFirebaseResource;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassUserConnectionUserFirebaseResource;
import com.belsanex.engola.studycentre.teachers.explanation.dll.resource.firebase.StcExplanationFirebaseResource;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.firebase.StcLessonContentFirebaseResource;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.firebase.StcLessonContentQuestionFirebaseResource;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.firebase.StcLessonFirebaseResource;
import com.belsanex.engola.studycentre.teachers.message.dll.resource.firebase.StcMessageFirebaseResource;
import com.belsanex.engola.studycentre.teachers.school.dll.resource.firebase.StcSchoolFirebaseResource;

public class BootSyncTask extends TaskHandler {

    /**
     * The listener goes only to the superclass constructor; this class keeps no copy of its own.
     */
    public BootSyncTask(OnTaskCompleteListener callback) {
        super(callback);
    }

    /**
     * Delegates unchanged, so completion handling lives wholly in TaskHandler.
     */
    @Override
    public void onTaskCompleteCallback(OnTaskCompleteListener callback) {
        super.onTaskCompleteCallback(callback);
    }

    /**
     * Runs the seventeen loading calls in source order and has no waiting of its own; whether they
     * finish before it returns depends on the resource classes.
     */
    @Override
    protected Void doInBackground(Void... voids) {

        // Listener pattern repeated for every resource below: onTaskComplete forwards to
        // onTaskCompleteCallback and onTaskAdd increments taskCount. Changing one copy without the
        // others would make that resource report differently from the rest.
        new AppUserFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
            @Override
            public void onTaskComplete() {
                // callback here is the inherited member, not the constructor parameter, which is
                // out of scope inside doInBackground.
                onTaskCompleteCallback(callback);
            }

            @Override
            public void onTaskAdd() {
                // Incremented once per onTaskAdd, so a resource that registers several pieces of
                // work adds several to the count.
                taskCount++;
            }
        }).getUserFromFirebase();

        // Subscription data is requested independently of the user record; no call here waits for
        // an earlier one to finish.
        new AppSubscriptionsFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
            @Override
            public void onTaskComplete() {
                onTaskCompleteCallback(callback);
            }

            @Override
            public void onTaskAdd() {
                taskCount++;
            }
        }).getSubscription();

        // Results and their statistics are requested as two separate loads, each with its own
        // listener.
        new AppUserResultFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
            @Override
            public void onTaskComplete() {
                onTaskCompleteCallback(callback);
            }

            @Override
            public void onTaskAdd() {
                taskCount++;
            }
        }).getAllUserResult();

        new AppUserResultStatFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
            @Override
            public void onTaskComplete() {
                onTaskCompleteCallback(callback);
            }

            @Override
            public void onTaskAdd() {
                taskCount++;
            }
        }).getAllUserResultStat();

        // Each resource gets a fresh listener instance; none is shared between resources.
        new IrvFavouritesFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
            @Override
            public void onTaskComplete() {
                onTaskCompleteCallback(callback);
            }

            @Override
            public void onTaskAdd() {
                taskCount++;
            }
        }).getAllUserIrvFavourites();

        // The study-centre loads that follow keep the same listener shape; only the resource class
        // and its get method differ.
        new StcExplanationFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
            @Override
            public void onTaskComplete() {
                onTaskCompleteCallback(callback);
            }

            @Override
            public void onTaskAdd() {
                taskCount++;
            }
        }).getAllStcExplanation();

        new StcSchoolFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
            @Override
            public void onTaskComplete() {
                onTaskCompleteCallback(callback);
            }

            @Override
            public void onTaskAdd() {
                taskCount++;
            }
        }).getAllStcSchool();

        new StcLessonFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
            @Override
            public void onTaskComplete() {
                onTaskCompleteCallback(callback);
            }

            @Override
            public void onTaskAdd() {
                taskCount++;
            }
        }).getAllStcLesson();

        // Lesson content is requested after lessons, but as far as this method shows the two loads
        // are independent.
        new StcLessonContentFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
            @Override
            public void onTaskComplete() {
                onTaskCompleteCallback(callback);
            }

            @Override
            public void onTaskAdd() {
                taskCount++;
            }
        }).getAllStcLessonContent();

        new StcMessageFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
            @Override
            public void onTaskComplete() {
                onTaskCompleteCallback(callback);
            }

            @Override
            public void onTaskAdd() {
                taskCount++;
            }
        }).getAllStcMessage();

        // Friends are loaded between the study-centre messages and the class group, with no
        // ordering dependency expressed here.
        new FrdFriendFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
            @Override
            public void onTaskComplete() {
                onTaskCompleteCallback(callback);
            }

            @Override
            public void onTaskAdd() {
                taskCount++;
            }
        }).getAllFriends();

        //Class
        new StcClassPublicUserConnectionFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
            @Override
            public void onTaskComplete() {
                onTaskCompleteCallback(callback);
            }

            @Override
            public void onTaskAdd() {
                taskCount++;
            }
        }).getAllStcClassPublicUserConnection();

        // The class group, marked by the comment above, covers classes and their user, public-user
        // and lesson connections.
        new StcClassFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
            @Override
            public void onTaskComplete() {
                onTaskCompleteCallback(callback);
            }

            @Override
            public void onTaskAdd() {
                taskCount++;
            }
        }).getAllStcClass();

        new StcClassUserConnectionFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
            @Override
            public void onTaskComplete() {
                onTaskCompleteCallback(callback);
            }

            @Override
            public void onTaskAdd() {
                taskCount++;
            }
        }).getAllStcClassUserConnection();

        new StcClassUserConnectionUserFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
            @Override
            public void onTaskComplete() {
                onTaskCompleteCallback(callback);
            }

            @Override
            public void onTaskAdd() {
                taskCount++;
            }
        }).getAllStcClassUserConnectionUser();

        new StcClassLessonConnectionFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
            @Override
            public void onTaskComplete() {
                onTaskCompleteCallback(callback);
            }

            @Override
            public void onTaskAdd() {
                taskCount++;
            }
        }).getAllStcClassLessonConnection();

        // Lesson content questions are requested last, after the class connections, though nothing
        // here makes them depend on earlier loads.
        new StcLessonContentQuestionFirebaseResource(new FirebaseResourceBase.OnTaskExecute() {
            @Override
            public void onTaskComplete() {
                onTaskCompleteCallback(callback);
            }

            @Override
            public void onTaskAdd() {
                taskCount++;
            }
        }).getAllStcLessonContentQuestion();
        // Void result: outcomes reach the caller only through the listener callbacks, never
        // through this return value.
        return null;
    }
}
