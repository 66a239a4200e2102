package com.qualatec.appframework.permission;

/** Permissions to ask for, then one action that runs once all of them are granted. */
public interface IPermissionAction {
    IPermissionAction addPermission(String permission);

    void action(IDone done);

    interface IDone {
        void done();

        void unPermissions(String[] permissions);
    }
}
