// Stand-in for the ld.app.dialog library's OnBtnClickL (ld.app.dialog.listener), which no registry
// serves: the action of one dialog button.
package ld.app.dialog.listener;

public interface OnBtnClickL {

    void onBtnClick();
}
