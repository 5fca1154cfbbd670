/*
 * Shows one hotkey panel at a time in a single PopupWindow pinned to the top-left of anchorView's
 * window, building each panel through HotkeyDispatcher. The common panel and its view are created
 * once and then reused, while function, direction and combo panels are rebuilt on every show. Keys
 * on the common panel switch to another panel, and those panels' callbacks lead back to the common
 * one. setAnchorView and setConfiguration must be called before showHotkey.
 */
package com.galsario.remote.softkeyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

public class HotkeySupport {
    /**
     * Panel types accepted by showHotkey; any other value leaves the previous dispatch in place
     * and rebuilds its view.
     */
    public static final int TYPE_COMMON = 0x01;
    public static final int TYPE_FUNCTION = 0x02;
    public static final int TYPE_DIRECTION = 0x03;
    public static final int TYPE_COMBO = 0x04;

    public interface HotkeyTouchCallback {
        public abstract void onHotkeyTouch(int hotkeyID);
    }

    public interface ReleaseHotkeyCallback {
        void onRelease();
    }
      
    Context context;
    View anchorView;
    private int currentType;
    
    private HotkeyDispatcher dispatcher;
    private Configuration configuration;
    /**
     * Read only when the common panel is first created, so later setCommonStyle calls do not
     * restyle the cached panel.
     */
    private int commonStyle;
    // Common hotkey, created once and reused
    private CommonHotkey commonHotkey;
    
    private PopupWindow popupWindow;
    
    public HotkeySupport(Context context) {
        this.context = context;
        dispatcher = new HotkeyDispatcher();
    }
    
    public void setCommonStyle(int style) {
        commonStyle = style;
    }
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }
    
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }
    
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }
    
    /**
     * Points the dispatcher at the panel for hotkeyType, then asks it for a view built with the
     * stored configuration.
     */
    private View createHotkeyView(int hotkeyType) {
        switch (hotkeyType) {
        case TYPE_COMMON:
            if (commonHotkey == null) {
                commonHotkey = new CommonHotkey(context, commonStyle);
                commonHotkey.setTouchCallback(commonCallback);
            }
            dispatcher.setDispatch(commonHotkey);
            break;
        case TYPE_FUNCTION:
            FunctionHotkey functionHotkey = new FunctionHotkey(context);
            functionHotkey.setHotkeyTouchCallback(functionCallback);
            // Pressing a function key notifies the common panel through hideCommonHotkey; the
            // direction panel gets the same hook, the combo panel none.
            functionHotkey.setReleaseHotkeyCallback(new ReleaseHotkeyCallback() {
                @Override
                public void onRelease() {
                    hideCommonHotkey();
                }
            });
            dispatcher.setDispatch(functionHotkey);
            break;
        case TYPE_DIRECTION:
            DirectionHotkey directionHotkey = new DirectionHotkey(context);
            directionHotkey.setTouchCallback(functionCallback);
            directionHotkey.setReleaseCallback(new ReleaseHotkeyCallback() {
                @Override
                public void onRelease() {
                    hideCommonHotkey();
                }
            });
            dispatcher.setDispatch(directionHotkey);
            break;
        case TYPE_COMBO:
            ComboHotkey comboHotkey = new ComboHotkey(context);
            comboHotkey.setCallback(functionCallback);
            dispatcher.setDispatch(comboHotkey);
            break;
        }
        
        return dispatcher.createView(configuration);
    }
    
    public void showHotkey(int hotkeyType) {
        currentType = hotkeyType;
        View contentView = null;
        // Cache common hotkey view
        if (hotkeyType == TYPE_COMMON && cachedCommonView != null) {
            contentView = cachedCommonView;
        } else {
            contentView = createHotkeyView(hotkeyType);
            if (hotkeyType == TYPE_COMMON) {
                cachedCommonView = contentView;
            }
        }
        
        // One PopupWindow serves every panel: it is created on first show at full width and
        // content height, and after that only its content view is swapped.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.setContentView(contentView);
        }
        
        popupWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, 0, 0);
    }
    
    /**
     * The rebuilt panel uses the configuration last passed to setConfiguration, and the common
     * panel comes back from the cache unchanged.
     */
    public void onConfigurationChanged(Configuration configuration) {
        if (popupWindow != null && popupWindow.isShowing()) {
            // Show the current hotkey again
            dismiss(true);
            showHotkey(currentType);
            popupWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, 0, 0);
        }
    }
    
    /**
     * Returns true only when a showing popup was dismissed; if none is showing nothing happens,
     * including no notice to the common panel.
     */
    public boolean dismiss(boolean needHideCommon) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // Optionally notify the common hotkey as well
            if (needHideCommon) {
                hideCommonHotkey();
            }
            return true;
        }
        return false;
    }
    
    /**
     * Does nothing until the common panel has been created by a first TYPE_COMMON show.
     */
    public void hideCommonHotkey() {
        if (commonHotkey != null) {
            commonHotkey.onVisibilityChanged(true);
        }
    }
    
    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        
        return false;
    }
    
    /**
     * False until the common panel exists; after that, its modifier state.
     */
    public boolean isCommonHotkeyActive() {
        if (commonHotkey != null) {
            return commonHotkey.isModifierActive();
        }
        return false;
    }
    
    /**
     * hotkeyID is a CommHotkey ordinal. F1_12 and DIRECTION switch panels without notifying the
     * common panel. MORE and every other key notify it, and those other keys also close the popup
     * and ask the input method to hide the soft keyboard.
     */
    private HotkeyTouchCallback commonCallback = new HotkeyTouchCallback() {

        @Override
        public void onHotkeyTouch(int hotkeyID) {
            CommonHotkey.CommHotkey hotkey = CommonHotkey.CommHotkey.values()[hotkeyID];
            
            switch (hotkey) {
            case F1_12:
                dismiss(false);
                showHotkey(TYPE_FUNCTION);
                break;
            case DIRECTION:
                dismiss(false);
                showHotkey(TYPE_DIRECTION);
                break;
            case MORE:
                dismiss(true);
                showHotkey(TYPE_COMBO);
                break;
            default:
                dismiss(true);
                
                InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.hideSoftInputFromWindow(anchorView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            }
        }
    };
    
    /**
     * Shared by the function back key and the direction and combo panels: any id dismisses the
     * current panel and returns to the common one.
     */
    private HotkeyTouchCallback functionCallback = new HotkeyTouchCallback() {

        @Override
        public void onHotkeyTouch(int hotkeyID) {
            dismiss(false);
            showHotkey(TYPE_COMMON);
        }
    };
    
 // To cache the common hotkey view
    private View cachedCommonView;
}
