/*
 * Maps Android layout resource ids and view tags to data-binding implementation classes for 22
 * layouts. getDataBinder turns a resource id into a small local number from 1 to 22 through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the one expected
 * "layout/<name>_0" string and constructs the matching BindingImpl. getLayoutId runs the reverse
 * path, from tag string to resource id, through InnerLayoutIdLookup, while convertBrIdToString
 * maps binding variable ids to names through InnerBrLookup. All three tables are static, filled
 * once in static initializers and only read afterwards.
 */
package com.lorvavo.ysnotesdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorvavo.ysnotesdk.databinding.ActivitySmartpenMainBindingImpl;
import com.lorvavo.ysnotesdk.databinding.FragmentSmartpenMainBindingImpl;
import com.lorvavo.ysnotesdk.databinding.ItemYsNoteBeanBindingImpl;
import com.lorvavo.ysnotesdk.databinding.ItemYsNoteBookBeanBindingImpl;
import com.lorvavo.ysnotesdk.databinding.SmartpenActivityEditeYsNotebook2BindingImpl;
import com.lorvavo.ysnotesdk.databinding.SmartpenActivityPlaybackBindingImpl;
import com.lorvavo.ysnotesdk.databinding.SmartpenActivityPreviewOfflineNote2BindingImpl;
import com.lorvavo.ysnotesdk.databinding.SmartpenActivityYsNotebookListBindingImpl;
import com.lorvavo.ysnotesdk.databinding.SmartpenDialogDevicesBindingImpl;
import com.lorvavo.ysnotesdk.databinding.SmartpenDialogEraserConfigBindingImpl;
import com.lorvavo.ysnotesdk.databinding.SmartpenDialogGuideBindingImpl;
import com.lorvavo.ysnotesdk.databinding.SmartpenDialogLoadBindingImpl;
import com.lorvavo.ysnotesdk.databinding.SmartpenDialogSelcetColorsBindingImpl;
import com.lorvavo.ysnotesdk.databinding.SmartpenDialogTipConnectBindingImpl;
import com.lorvavo.ysnotesdk.databinding.SmartpenFragmentEditeYsNotebookBindingImpl;
import com.lorvavo.ysnotesdk.databinding.SmartpenFragmentPreviewListYsNoteBindingImpl;
import com.lorvavo.ysnotesdk.databinding.SmartpenGetTextActivityBindingImpl;
import com.lorvavo.ysnotesdk.databinding.SmartpenIncludeConnectResultBindingImpl;
import com.lorvavo.ysnotesdk.databinding.SmartpenIncludeToolBarBindingImpl;
import com.lorvavo.ysnotesdk.databinding.SmartpenIncludeToolBarFragmentBindingImpl;
import com.lorvavo.ysnotesdk.databinding.SmartpenIncludeYsNoteBeanBindingImpl;
import com.lorvavo.ysnotesdk.databinding.SmartpenSyncDialogLoadBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The local layout numbers start at 1 rather than 0 because SparseIntArray.get answers 0 for a
 * missing key, so 0 is reserved to mean that a layout id is not handled here.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Each LAYOUT_ constant is a switch case number; they run from 1 to 22 without gaps and must
   * stay unique and positive for both the switch and the greater-than-zero test in getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYSMARTPENMAIN = 1;

  private static final int LAYOUT_FRAGMENTSMARTPENMAIN = 2;

  private static final int LAYOUT_ITEMYSNOTEBEAN = 3;

  private static final int LAYOUT_ITEMYSNOTEBOOKBEAN = 4;

  private static final int LAYOUT_SMARTPENACTIVITYEDITEYSNOTEBOOK2 = 5;

  private static final int LAYOUT_SMARTPENACTIVITYPLAYBACK = 6;

  private static final int LAYOUT_SMARTPENACTIVITYPREVIEWOFFLINENOTE2 = 7;

  private static final int LAYOUT_SMARTPENACTIVITYYSNOTEBOOKLIST = 8;

  private static final int LAYOUT_SMARTPENDIALOGDEVICES = 9;

  private static final int LAYOUT_SMARTPENDIALOGERASERCONFIG = 10;

  private static final int LAYOUT_SMARTPENDIALOGGUIDE = 11;

  private static final int LAYOUT_SMARTPENDIALOGLOAD = 12;

  private static final int LAYOUT_SMARTPENDIALOGSELCETCOLORS = 13;

  private static final int LAYOUT_SMARTPENDIALOGTIPCONNECT = 14;

  private static final int LAYOUT_SMARTPENFRAGMENTEDITEYSNOTEBOOK = 15;

  private static final int LAYOUT_SMARTPENFRAGMENTPREVIEWLISTYSNOTE = 16;

  private static final int LAYOUT_SMARTPENGETTEXTACTIVITY = 17;

  private static final int LAYOUT_SMARTPENINCLUDECONNECTRESULT = 18;

  private static final int LAYOUT_SMARTPENINCLUDETOOLBAR = 19;

  private static final int LAYOUT_SMARTPENINCLUDETOOLBARFRAGMENT = 20;

  private static final int LAYOUT_SMARTPENINCLUDEYSNOTEBEAN = 21;

  private static final int LAYOUT_SMARTPENSYNCDIALOGLOAD = 22;

  /**
   * Capacity 22 matches the number of put calls below. Adding a layout means a new constant, a put
   * here, a switch case in getDataBinder and an entry in InnerLayoutIdLookup, all kept in step.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(22);

  static {
    // Keys are R.layout resource ids and values are the local case numbers; the table is filled
    // once when the class loads and is not written again.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_smartpen_main, LAYOUT_ACTIVITYSMARTPENMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_smartpen_main, LAYOUT_FRAGMENTSMARTPENMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_ys_note_bean, LAYOUT_ITEMYSNOTEBEAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_ys_note_book_bean, LAYOUT_ITEMYSNOTEBOOKBEAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smartpen_activity_edite_ys_notebook2, LAYOUT_SMARTPENACTIVITYEDITEYSNOTEBOOK2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smartpen_activity_playback, LAYOUT_SMARTPENACTIVITYPLAYBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smartpen_activity_preview_offline_note2, LAYOUT_SMARTPENACTIVITYPREVIEWOFFLINENOTE2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smartpen_activity_ys_notebook_list, LAYOUT_SMARTPENACTIVITYYSNOTEBOOKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smartpen_dialog_devices, LAYOUT_SMARTPENDIALOGDEVICES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smartpen_dialog_eraser_config, LAYOUT_SMARTPENDIALOGERASERCONFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smartpen_dialog_guide, LAYOUT_SMARTPENDIALOGGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smartpen_dialog_load, LAYOUT_SMARTPENDIALOGLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smartpen_dialog_selcet_colors, LAYOUT_SMARTPENDIALOGSELCETCOLORS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smartpen_dialog_tip_connect, LAYOUT_SMARTPENDIALOGTIPCONNECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smartpen_fragment_edite_ys_notebook, LAYOUT_SMARTPENFRAGMENTEDITEYSNOTEBOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smartpen_fragment_preview_list_ys_note, LAYOUT_SMARTPENFRAGMENTPREVIEWLISTYSNOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smartpen_get_text_activity, LAYOUT_SMARTPENGETTEXTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smartpen_include_connect_result, LAYOUT_SMARTPENINCLUDECONNECTRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smartpen_include_tool_bar, LAYOUT_SMARTPENINCLUDETOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smartpen_include_tool_bar_fragment, LAYOUT_SMARTPENINCLUDETOOLBARFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smartpen_include_ys_note_bean, LAYOUT_SMARTPENINCLUDEYSNOTEBEAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smartpen_sync_dialog_load, LAYOUT_SMARTPENSYNCDIALOGLOAD);
  }

  /**
   * Builds the binding for a single root view. It returns null when layoutId is not one of the 22
   * layouts; otherwise the view must carry a tag equal to the exact expected string, or an
   * exception is thrown instead of a binding being returned.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown ids, for example a layout resource from another module, come back as 0 from the
    // SparseIntArray, and the greater-than-zero test sends them straight to the null result at the
    // end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after a known layout is found, so views of unrelated layouts are
      // never required to carry a tag.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with one literal. For example, local number 7 accepts only
      // "layout/smartpen_activity_preview_offline_note2_0", and any other tag makes it throw
      // IllegalArgumentException naming the layout and the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSMARTPENMAIN: {
          // The literal sits on the left of equals, so a tag object of any type simply compares
          // false and falls through to the IllegalArgumentException rather than failing on a cast.
          if ("layout/activity_smartpen_main_0".equals(tag)) {
            return new ActivitySmartpenMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_smartpen_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSMARTPENMAIN: {
          if ("layout/fragment_smartpen_main_0".equals(tag)) {
            return new FragmentSmartpenMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_smartpen_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMYSNOTEBEAN: {
          if ("layout/item_ys_note_bean_0".equals(tag)) {
            return new ItemYsNoteBeanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_ys_note_bean is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMYSNOTEBOOKBEAN: {
          if ("layout/item_ys_note_book_bean_0".equals(tag)) {
            return new ItemYsNoteBookBeanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_ys_note_book_bean is invalid. Received: " + tag);
        }
        case  LAYOUT_SMARTPENACTIVITYEDITEYSNOTEBOOK2: {
          if ("layout/smartpen_activity_edite_ys_notebook2_0".equals(tag)) {
            return new SmartpenActivityEditeYsNotebook2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smartpen_activity_edite_ys_notebook2 is invalid. Received: " + tag);
        }
        case  LAYOUT_SMARTPENACTIVITYPLAYBACK: {
          if ("layout/smartpen_activity_playback_0".equals(tag)) {
            return new SmartpenActivityPlaybackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smartpen_activity_playback is invalid. Received: " + tag);
        }
        case  LAYOUT_SMARTPENACTIVITYPREVIEWOFFLINENOTE2: {
          if ("layout/smartpen_activity_preview_offline_note2_0".equals(tag)) {
            return new SmartpenActivityPreviewOfflineNote2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smartpen_activity_preview_offline_note2 is invalid. Received: " + tag);
        }
        case  LAYOUT_SMARTPENACTIVITYYSNOTEBOOKLIST: {
          if ("layout/smartpen_activity_ys_notebook_list_0".equals(tag)) {
            return new SmartpenActivityYsNotebookListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smartpen_activity_ys_notebook_list is invalid. Received: " + tag);
        }
        case  LAYOUT_SMARTPENDIALOGDEVICES: {
          if ("layout/smartpen_dialog_devices_0".equals(tag)) {
            return new SmartpenDialogDevicesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smartpen_dialog_devices is invalid. Received: " + tag);
        }
        case  LAYOUT_SMARTPENDIALOGERASERCONFIG: {
          if ("layout/smartpen_dialog_eraser_config_0".equals(tag)) {
            return new SmartpenDialogEraserConfigBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smartpen_dialog_eraser_config is invalid. Received: " + tag);
        }
        case  LAYOUT_SMARTPENDIALOGGUIDE: {
          if ("layout/smartpen_dialog_guide_0".equals(tag)) {
            return new SmartpenDialogGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smartpen_dialog_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_SMARTPENDIALOGLOAD: {
          if ("layout/smartpen_dialog_load_0".equals(tag)) {
            return new SmartpenDialogLoadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smartpen_dialog_load is invalid. Received: " + tag);
        }
        case  LAYOUT_SMARTPENDIALOGSELCETCOLORS: {
          if ("layout/smartpen_dialog_selcet_colors_0".equals(tag)) {
            return new SmartpenDialogSelcetColorsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smartpen_dialog_selcet_colors is invalid. Received: " + tag);
        }
        case  LAYOUT_SMARTPENDIALOGTIPCONNECT: {
          if ("layout/smartpen_dialog_tip_connect_0".equals(tag)) {
            return new SmartpenDialogTipConnectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smartpen_dialog_tip_connect is invalid. Received: " + tag);
        }
        case  LAYOUT_SMARTPENFRAGMENTEDITEYSNOTEBOOK: {
          if ("layout/smartpen_fragment_edite_ys_notebook_0".equals(tag)) {
            return new SmartpenFragmentEditeYsNotebookBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smartpen_fragment_edite_ys_notebook is invalid. Received: " + tag);
        }
        case  LAYOUT_SMARTPENFRAGMENTPREVIEWLISTYSNOTE: {
          if ("layout/smartpen_fragment_preview_list_ys_note_0".equals(tag)) {
            return new SmartpenFragmentPreviewListYsNoteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smartpen_fragment_preview_list_ys_note is invalid. Received: " + tag);
        }
        case  LAYOUT_SMARTPENGETTEXTACTIVITY: {
          if ("layout/smartpen_get_text_activity_0".equals(tag)) {
            return new SmartpenGetTextActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smartpen_get_text_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SMARTPENINCLUDECONNECTRESULT: {
          if ("layout/smartpen_include_connect_result_0".equals(tag)) {
            return new SmartpenIncludeConnectResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smartpen_include_connect_result is invalid. Received: " + tag);
        }
        case  LAYOUT_SMARTPENINCLUDETOOLBAR: {
          if ("layout/smartpen_include_tool_bar_0".equals(tag)) {
            return new SmartpenIncludeToolBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smartpen_include_tool_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_SMARTPENINCLUDETOOLBARFRAGMENT: {
          if ("layout/smartpen_include_tool_bar_fragment_0".equals(tag)) {
            return new SmartpenIncludeToolBarFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smartpen_include_tool_bar_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SMARTPENINCLUDEYSNOTEBEAN: {
          if ("layout/smartpen_include_ys_note_bean_0".equals(tag)) {
            return new SmartpenIncludeYsNoteBeanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smartpen_include_ys_note_bean is invalid. Received: " + tag);
        }
        case  LAYOUT_SMARTPENSYNCDIALOGLOAD: {
          if ("layout/smartpen_sync_dialog_load_0".equals(tag)) {
            return new SmartpenSyncDialogLoadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smartpen_sync_dialog_load is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the resource id is absent from the lookup table, because every local
    // number stored there has a case that either returns a binding or throws.
    return null;
  }

  /**
   * Multi-root variant. For a known layout whose first view has a tag it still returns null, so
   * none of the 22 layouts obtains a binding through this path; its only other effect is the
   * missing-tag exception.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null before any lookup, which also keeps views[0] from being
    // read out of bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the tags of the remaining views are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: a tag string such as
   * "layout/smartpen_dialog_load_0" yields R.layout.smartpen_dialog_load, and a null or
   * unrecognised tag yields 0, the same value the layout table uses for "not handled".
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first reference to InnerLayoutIdLookup runs its static initializer, so the map is built
    // only when a tag lookup is first needed. The null test on tmpVal prevents unboxing a missing
    // entry into a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding variable id to its name. Only id 0, named "_all" to match BR._all, is stored,
   * so any other id returns the SparseArray's null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds exactly one dependency, the androidx base adapters mapper, and a new instance
    // of it is created on every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Name table for binding variable ids, kept in a nested class so it is filled only when
   * convertBrIdToString first touches it.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 2 leaves room beyond the single entry stored below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Tag-to-resource-id table used by getLayoutId. Its keys are exactly the tag strings that
   * getDataBinder accepts, so the two lists must change together or a tag would resolve here but
   * be rejected there, or the other way round.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(22);

    static {
      // Values are the R.layout resource ids themselves, not the local case numbers 1 to 22 used
      // by INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/activity_smartpen_main_0", com.lorvavo.ysnotesdk.R.layout.activity_smartpen_main);
      sKeys.put("layout/fragment_smartpen_main_0", com.lorvavo.ysnotesdk.R.layout.fragment_smartpen_main);
      sKeys.put("layout/item_ys_note_bean_0", com.lorvavo.ysnotesdk.R.layout.item_ys_note_bean);
      sKeys.put("layout/item_ys_note_book_bean_0", com.lorvavo.ysnotesdk.R.layout.item_ys_note_book_bean);
      sKeys.put("layout/smartpen_activity_edite_ys_notebook2_0", com.lorvavo.ysnotesdk.R.layout.smartpen_activity_edite_ys_notebook2);
      sKeys.put("layout/smartpen_activity_playback_0", com.lorvavo.ysnotesdk.R.layout.smartpen_activity_playback);
      sKeys.put("layout/smartpen_activity_preview_offline_note2_0", com.lorvavo.ysnotesdk.R.layout.smartpen_activity_preview_offline_note2);
      sKeys.put("layout/smartpen_activity_ys_notebook_list_0", com.lorvavo.ysnotesdk.R.layout.smartpen_activity_ys_notebook_list);
      sKeys.put("layout/smartpen_dialog_devices_0", com.lorvavo.ysnotesdk.R.layout.smartpen_dialog_devices);
      sKeys.put("layout/smartpen_dialog_eraser_config_0", com.lorvavo.ysnotesdk.R.layout.smartpen_dialog_eraser_config);
      sKeys.put("layout/smartpen_dialog_guide_0", com.lorvavo.ysnotesdk.R.layout.smartpen_dialog_guide);
      sKeys.put("layout/smartpen_dialog_load_0", com.lorvavo.ysnotesdk.R.layout.smartpen_dialog_load);
      sKeys.put("layout/smartpen_dialog_selcet_colors_0", com.lorvavo.ysnotesdk.R.layout.smartpen_dialog_selcet_colors);
      sKeys.put("layout/smartpen_dialog_tip_connect_0", com.lorvavo.ysnotesdk.R.layout.smartpen_dialog_tip_connect);
      sKeys.put("layout/smartpen_fragment_edite_ys_notebook_0", com.lorvavo.ysnotesdk.R.layout.smartpen_fragment_edite_ys_notebook);
      sKeys.put("layout/smartpen_fragment_preview_list_ys_note_0", com.lorvavo.ysnotesdk.R.layout.smartpen_fragment_preview_list_ys_note);
      sKeys.put("layout/smartpen_get_text_activity_0", com.lorvavo.ysnotesdk.R.layout.smartpen_get_text_activity);
      sKeys.put("layout/smartpen_include_connect_result_0", com.lorvavo.ysnotesdk.R.layout.smartpen_include_connect_result);
      sKeys.put("layout/smartpen_include_tool_bar_0", com.lorvavo.ysnotesdk.R.layout.smartpen_include_tool_bar);
      sKeys.put("layout/smartpen_include_tool_bar_fragment_0", com.lorvavo.ysnotesdk.R.layout.smartpen_include_tool_bar_fragment);
      sKeys.put("layout/smartpen_include_ys_note_bean_0", com.lorvavo.ysnotesdk.R.layout.smartpen_include_ys_note_bean);
      sKeys.put("layout/smartpen_sync_dialog_load_0", com.lorvavo.ysnotesdk.R.layout.smartpen_sync_dialog_load);
    }
  }
}
