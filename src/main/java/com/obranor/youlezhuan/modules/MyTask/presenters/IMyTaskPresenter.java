/*
 * Lets the task view request a history page or close the screen.
 */
package com.obranor.youlezhuan.modules.MyTask.presenters;

public interface IMyTaskPresenter {

    void getMyTask(int current);

    void back();
}
