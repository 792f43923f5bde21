/*
 * Presenter for the BindZfb screen; it keeps its module and view only so that back can close the
 * screen.
 */
package com.obranor.youlezhuan.modules.Partner.presenters;

import com.obranor.youlezhuan.modules.Partner.BindZfbModule;
import com.obranor.youlezhuan.modules.Partner.BindZfbView;

public class BindZfbPresenter implements IbindZfbPresenter {

    private BindZfbModule module;

    private BindZfbView view;

    public BindZfbPresenter(BindZfbModule module, BindZfbView view){


        this.module = module;

        this.view = view;



    }

    /**
     * Finishes the activity first, then destroys the module registered as BindZfb.
     */
    @Override
    public void back() {

        view.getContext().finish();

        module.module().destroyModule("BindZfb",null);

    }
}
