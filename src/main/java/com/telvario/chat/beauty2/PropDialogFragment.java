/*
 * Bottom dialog that hosts the prop tabs (1 for beauty, 2 to 4 for other props) and links their
 * callbacks to the FaceUnity beauty data. On open it uses the live or saved prop list from
 * BeautyManager, or fetches the list first behind a loading dialog. It then builds one radio
 * button per camera effect (prop mode skips this and opens tab 4), creates each tab fragment the
 * first time it is shown, and loads that tab's resources on a background thread. The static
 * default listener turns tab callbacks into beauty-data calls. The static report methods turn the
 * current choices into JSON arrays of ReportValue.
 */
package com.telvario.chat.beauty2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.belroVio.helper.ToastHelper;
import com.faceunity.nama.b.q1;
import com.faceunity.nama.d.d_2;
import com.google.gson.Gson;
import com.telvario.chat.base.ui.view.LoadingDialog;
import com.telvario.chat.beauty.FaceUnityHolder;
import com.telvario.chat.bean.CameraPropDTO;
import com.telvario.chat.bean.CustomPropDTO;
import com.telvario.chat.bean.PropDTO;
import com.telvario.chat.bean.ReportValue;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropDialogFragment extends DialogFragment {
    /**
     * Static, so the tab 4 choice outlives the dialog and can be read by getSelectedPropReport. A
     * tab 4 selection sets it; a tab 4 reset or clearSelectedProp clears it.
     */
    private static CustomPropDTO selectedProp;
    private RadioGroup propRadioGroup;
    private LoadingDialog loadingDialog;
    private PropListener listener;
    /**
     * Read from TYPE_PROP. When true, no radio buttons are built and tab 4 opens directly.
     */
    private boolean typeProp;
    private DialogInterface.OnDismissListener dismissListener;

    private BasePropFragment beautyFragment;
    private BasePropFragment tabFragment2;
    private BasePropFragment tabFragment3;
    private BasePropFragment tabFragment4;
    private int currentTab;

    /**
     * Each branch of the returned listener checks that beauty data exists before using it. Without
     * beauty data, a tab 4 selection still records selectedProp and goes through BeautyManager.
     */
    public static PropDialogFragment createDefault(Boolean isProp) {
        return create(isProp, new EmptyPropListener() {
            // valueChanged is true for value edits (onPropValueChanged) and false for selections
            // (onPropSelected).
            private void updateProp(BasePropFragment fragment, int tabId, CustomPropDTO item, boolean valueChanged) {
                q1 nama = FaceUnityHolder.INSTANCE.getBeautyData();
                // Tab 1 sets one parameter by key; tab 2 sets an intensity when the value changed or
                // a full config when selected; tab 3 sets by key or only the intensity; tab 4 loads a
                // resource.
                switch (tabId) {
                    case 1:

                        Map<String, Double> params = new HashMap<>();
                        // A one-entry map, so only this item's parameter changes and the others
                        // keep their values.
                        params.put(item.getKey(), item.onValueStringToDouble());
                        if (nama != null) {
                            nama.h(params);
                        }
                        break;
                    case 2:
                        if (nama != null) {
                            if (valueChanged) {
                                nama.c(item.onValueStringToDouble());
                            } else {
                                // The fragment builds the whole config from its current state. A
                                // null result leaves the previous config in place.
                                d_2.a_2 bean = fragment.buildPropConfig();
                                if (bean != null) {
                                    nama.i(bean);
                                }
                            }
                        }
                        break;
                    case 3:
                        // Tab 3 items with an empty key are ignored for both selections and value
                        // changes.
                        if (nama != null && !TextUtils.isEmpty(item.getKey())) {
                            if (!valueChanged) {
                                nama.g(item.getKey(), item.onValueStringToDouble());
                            } else {
                                nama.f(item.onValueStringToDouble());
                            }
                        }
                        break;
                    case 4:
                        // Recorded before the resource is checked or applied, so the report shows
                        // this item even if applying it does nothing.
                        selectedProp = item;

                        EffectResourcePaths pathfinder = EffectResourcePaths.INSTANCE;
                        String path =
                                pathfinder.getResourceFilePath(fragment.getContext(), tabId, item.getKey());

                        // checkPropResource runs only when the file is missing, and
                        // applyPropResource runs either way.
                        if (!pathfinder.fileExists(path)) {
                            BeautyManager.getInstance().checkPropResource(fragment.getContext(), tabId, item.getKey());
                        }

                        BeautyManager.getInstance().applyPropResource(fragment.getContext(), tabId, item.getKey());

                        break;
                }
            }

            @Override
            public void onItemEnabled(int tabId, boolean enabled) {
                // Passes the tab's on/off switch straight to the holder; item values are not
                // touched.
                FaceUnityHolder.instance.updateBeautyState(tabId, enabled);
            }

            @Override
            public void onTabShown(BasePropFragment fragment, int tabId) {
                // Only tab 2 reapplies its effect bundle each time it is shown. The other tabs
                // keep whatever was last set.
                if (tabId == 2) {
                    applyProp(fragment, tabId);
                }
            }

            @Override
            public void onPropValueChanged(BasePropFragment fragment, int tabId, CustomPropDTO item) {
                // Tab 4 acts only on selection, so a value change alone does not load a prop.
                if (tabId != 4) {
                    updateProp(fragment, tabId, item, true);
                }
            }

            @Override
            public void onPropSelected(BasePropFragment fragment, int tabId, CustomPropDTO item) {
                updateProp(fragment, tabId, item, false);
            }

            @Override
            public void onPropsReset(int tabId, CustomPropDTO item, List<CustomPropDTO> items) {
                // Resets restore the items' listed values; unlike updateProp, item may be null
                // here.
                q1 nama = FaceUnityHolder.INSTANCE.getBeautyData();
                switch (tabId) {
                    case 1:
                        Map<String, Double> params = new HashMap<>();
                        // All items go into one map, so every tab 1 parameter is reset in one
                        // call. Null items are skipped, and an empty list sends an empty map.
                        for (int i = 0; i < items.size(); i++) {
                            CustomPropDTO propItem = items.get(i);
                            if (propItem != null)
                                params.put(propItem.getKey(), propItem.onValueStringToDouble());
                        }
                        if (nama != null) {
                            nama.h(params);
                        }
                        break;
                    case 2:
                        if (nama != null) {
                            // The tab 2 reset config uses fixed values, not values taken from the
                            // items.
                            d_2.a_2 config = new d_2.a_2();
                            config.f(null);
                            config.g("ziran2");
                            config.h(0.4);
                            nama.i(config);
                        }
                        // falls through: the default filter is applied, then the item value
                    case 3:
                        // Tab 2 also reaches this check through the fall-through, so its item's
                        // key is applied after the default config.
                        if (nama != null && item != null && !TextUtils.isEmpty(item.getKey())) {
                            nama.g(item.getKey(), item.onValueStringToDouble());
                        }
                        break;
                    case 4:
                        // Cleared before the null check, so the tab 4 report is empty even when no
                        // beauty data is loaded.
                        selectedProp = null;
                        if (nama != null) {
                            nama.a();
                        }
                        break;
                }
            }
        });
    }

    /**
     * The listener lives only in a field, not in the arguments. A fragment recreated by the
     * framework has none, and readArguments then substitutes an EmptyPropListener.
     */
    public static PropDialogFragment create(Boolean isProp, PropListener listener) {
        PropDialogFragment fragment = new PropDialogFragment();
        fragment.listener = listener;
        Bundle args = new Bundle();
        // isProp is unboxed here, so it must not be null.
        args.putBoolean("TYPE_PROP", isProp);
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            typeProp = bundle.getBoolean("TYPE_PROP");
        }
        if (listener == null) {
            listener = new EmptyPropListener();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_prop, container, false);
        // Must run before initTabs and showTab, which read typeProp and listener.
        readArguments();
        setupDialogWindow();
        // The live prop list is preferred and the saved one is the fallback. If neither exists,
        // the list is fetched first and the tabs are built only after it arrives.
        PropDTO propDTO = BeautyManager.getInstance().getProp() != null
                ? BeautyManager.getInstance().getProp()
                : BeautyManager.getInstance().getSavedProp();
        if (propDTO == null) {
            loadProps(root);
        } else {
            initTabs(root);
            bindTabListener();
        }
        return root;
    }

    private void loadProps(View root) {
        showLoading(true);

        // If the download fails, the loading dialog closes and no tabs are built, so the dialog
        // stays open but empty.
        BeautyManager.getInstance().fetchBeautyList(this.getContext(), new EffectResourcePaths.ResourceCallback() {
            @Override
            public void onResourceReady(int tabId, String name) {
                dismissLoading();
                // The bundle is loaded and applied before the tabs are built.
                BeautyManager.getInstance().loadBundleAndApply();
                initTabs(root);
                bindTabListener();
            }

            @Override
            public void onDownloadProgress(int tabId, String name, int progress) {

            }

            @Override
            public void onDownloadFailed() {
                dismissLoading();
                ToastHelper.showText("数据请求失败，请重试");
            }
        });
    }

    private void initTabs(View root) {
        propRadioGroup = root.findViewById(R.id.prop_radio_group);
        if (!typeProp) {
            PropDTO prop = BeautyManager.getInstance().getProp() != null
                    ? BeautyManager.getInstance().getProp()
                    : BeautyManager.getInstance().getSavedProp();
            if (prop != null) {
                List<CameraPropDTO> effects = prop.getCamera_effects();
                if (effects != null && !effects.isEmpty()) {
                    for (int i = 0; i < effects.size(); i++) {
                        CameraPropDTO effect = effects.get(i);
                        RadioButton child = new RadioButton(getContext());
                        // The button id is the effect's tab id, and onTabChecked passes it to
                        // showTab. An id outside 1 to 4 hides every tab and shows none.
                        child.setId(effect.getTabid());
                        child.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.prop_button_text_color));
                        child.setTextSize(14f);
                        child.setGravity(Gravity.CENTER);
                        // A drawable id of 0 removes the radio circle, leaving only the text.
                        child.setButtonDrawable(0);
                        child.setText(effect.getTitle());
                        // The first button is checked before bindTabListener runs, so no tab
                        // change fires. Tab 1 is shown below whatever this button's id is.
                        if (i == 0) {
                            child.setChecked(true);
                        }
                        // Width 0, height MATCH_PARENT (-1) and weight 1 make all buttons share
                        // the row width equally.
                        RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(0, -1, 1f);
                        propRadioGroup.addView(child, param);
                    }
                }
            }
        }

        // Tab 1 is the default; prop mode shows tab 4 instead.
        currentTab = 1;
        if (typeProp) {
            currentTab = 4;
            showTab(currentTab);
        } else {
            showTab(currentTab);
        }
    }

    private void setupDialogWindow() {
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            Window window = dialog.getWindow();
            if (window != null) {
                // A dim amount of 0 leaves the screen behind the dialog undimmed.
                window.setDimAmount(0);
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                WindowManager.LayoutParams params = window.getAttributes();
                // Anchors the dialog to the bottom edge, full width, as tall as its content.
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
        }
    }

    private void bindTabListener() {
        propRadioGroup.setOnCheckedChangeListener((r, i) -> onTabChecked(r, i));
    }

    private void onTabChecked(RadioGroup radioGroup, int checkedId) {
        currentTab = checkedId;
        showTab(checkedId);
    }

    /**
     * Static so the default listener can call it when tab 2 is shown. A null name gives the tab's
     * bundle file path. Nothing is applied unless both the beauty data and the fragment's handle
     * exist.
     */
    public static void applyProp(BasePropFragment tab, int id) {
        q1 nama = FaceUnityHolder.INSTANCE.getBeautyData();
        EffectResourcePaths pathfinder = EffectResourcePaths.INSTANCE;
        String effectBundlePath =
                pathfinder.getResourceFilePath(tab.getContext(), id, null);
        d_2 entries = tab.getFaceUnityHandle();
        String directoryPath =
                pathfinder.getDirectoryForType(tab.getContext(), id, false);
        if (nama != null && entries != null) {
            nama.b(effectBundlePath, entries, directoryPath);
        }
    }

    /**
     * Returns the cached fragment for tab ids 1 to 4. It returns null for other ids or for a tab
     * not yet created.
     */
    private BasePropFragment getTabFragment(int tabId) {
        switch (tabId) {
            case 1:
                return beautyFragment;
            case 2:
                return tabFragment2;
            case 3:
                return tabFragment3;
            case 4:
                return tabFragment4;
            default:
                return null;
        }
    }

    private void hideAllTabs(FragmentTransaction transaction) {
        if (beautyFragment != null) transaction.hide(beautyFragment);
        if (tabFragment2 != null) transaction.hide(tabFragment2);
        if (tabFragment3 != null) transaction.hide(tabFragment3);
        if (tabFragment4 != null) transaction.hide(tabFragment4);
    }

    private void showTab(int index) {
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        // Hiding every tab first leaves only the requested one visible. Tabs are created once and
        // later shown again, so each keeps its state.
        hideAllTabs(transaction);
        switch (index) {
            case 1:
                if (beautyFragment == null) {
                    beautyFragment = BeautyPropFragment.newInstance(listener);
                    transaction.add(R.id.prop_content, beautyFragment);
                } else {
                    transaction.show(beautyFragment);
                }
                break;
            case 2:
                if (tabFragment2 == null) {
                    // Tabs 2 to 4 share one class and differ only in the tab id argument.
                    tabFragment2 = OtherPropFragment.newInstance(index, listener);
                    transaction.add(R.id.prop_content, tabFragment2);
                } else {
                    transaction.show(tabFragment2);
                }
                break;
            case 3:
                if (tabFragment3 == null) {
                    tabFragment3 = OtherPropFragment.newInstance(index, listener);
                    transaction.add(R.id.prop_content, tabFragment3);
                } else {
                    transaction.show(tabFragment3);
                }
                break;
            case 4:
                if (tabFragment4 == null) {
                    tabFragment4 = OtherPropFragment.newInstance(index, listener);
                    transaction.add(R.id.prop_content, tabFragment4);
                } else {
                    transaction.show(tabFragment4);
                }
                break;
        }
        // Looked up after the switch so that a fragment created just now is included.
        BasePropFragment fragment = getTabFragment(index);

        //加载对应Tab资源
        if (fragment != null) {
            // A new thread starts on every show, including re-shows, so loadResources runs again
            // each time. getContext, called on that thread, returns null if the dialog has
            // detached by then.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BeautyManager.getInstance().loadResources(getContext(), index, fragment);
                }
            }).start();

        }
        // The commit is asynchronous, so loadResources may start before the fragment is attached.
        transaction.commit();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        // Clears the manager's callback so it no longer reaches this dialog. The loading dialog is
        // closed in case a fetch was still running.
        BeautyManager.getInstance().clearCallback();
        dismissLoading();
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void showLoading(boolean result) {
        Activity activity = getActivity();
        // Created lazily, and only while the activity is alive. An error during show is printed,
        // not thrown.
        if (loadingDialog == null && activity != null) {
            if (!activity.isDestroyed()) {
                loadingDialog = new LoadingDialog(getActivity());
            }
        }
        try {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nulled so the next showLoading creates a new dialog.
            loadingDialog = null;
        }
    }

    public static void clearSelectedProp() {
        selectedProp = null;
    }

    /**
     * Returns a JSON array of zero or one ReportValue; with no selection the result is "[]".
     */
    public static String getSelectedPropReport() {
        if (selectedProp == null) {
            return new Gson().toJson(new ReportValue[]{});
        } else {
            return new Gson().toJson(new ReportValue[]{
                    new ReportValue(selectedProp),
            });
        }
    }

    public static String getPropStatusJson() {
        return BeautyManager.getInstance().buildReportJson();
    }

    public static String getCurrentPropReport() {
        // Same shape as above, built from the manager's tab 3 item.
        CustomPropDTO propDto3 = BeautyManager.getInstance().findTab3Item();
        if (propDto3 == null) {
            return new Gson().toJson(new ReportValue[]{});
        } else {
            return new Gson().toJson(new ReportValue[]{
                    new ReportValue(propDto3),
            });
        }
    }

    public static String getCurrentEffectReport() {
        // Same shape, built from the manager's tab 2 item.
        if (BeautyManager.getInstance().findTab2Item() == null) {
            return new Gson().toJson(new ReportValue[]{});
        } else {
            return new Gson().toJson(new ReportValue[]{
                    new ReportValue(BeautyManager.getInstance().findTab2Item()),
            });
        }
    }
}
