/*
 * Holds only string constants, with no methods or state, used as names of analytics events and of
 * the keys attached to them. The string values are what gets reported, so changing one makes it a
 * different event from the one recorded before.
 */
package com.cyroza.MoneyBoxFree.utils;

public class AnalyticsHelper {

    /**
     * Click events for opening the box screens, sharing and restore; the values are readable
     * phrases, not identifiers.
     */
    public static final String Event_click_debt_free="Open Debt Free Box";
    public static final String Event_click_budget_box="Open Budget Box";
    public static final String Event_click_billy_box="Open Billy Box";
    public static final String Event_click_share_On_Share_screen="click share On Share screen";
    public static final String Event_Click_Restore_Purchase="Click Restore Purchase";

    /**
     * Outcome events for purchases. Event_RestorePurchseFailed has a different value from
     * Event_Restore_Purchase_Failed below, so the two are reported as separate events.
     */
    public static final String Event_Purchase_Failed="Purchase Failed";
    public static final String Event_Purchase_Selected="Purchase Selected";
    public static final String Event_Purchased_Successfully="Purchased Successfully";
    public static final String Event_RestorePurchseFailed = "RestorePurchseFailed";

    //----- Event of Cross App
    public static final String Event_Click_CrossApp_Open ="Cross App Open Click";
    public static final String Event_Click_CrossApp_SeeLater ="Cross App See Later Click";
    public static final String Event_Click_CrossApp_Cancel ="Cross App Cancel Click";
    /**
     * Despite its general name, this value names the cross-app view event.
     */
    public static final String Event_View ="Cross App View";

    //---- Keys of Events
    public static final String Event_Add_Contributions_towards_Goal ="Add Contributions towards Goal";
    public static final String Event_Add_Goal ="Add Goal";
    public static final String Event_Edit_Goal="Edit Goal";
    /**
     * These three are key names for values attached to an event, not events on their own.
     */
    public static final String Event_Goal_Number="Goal Number";
    public static final String Event_Description="Description";
    public static final String Event_Contribution_Number="Contribution Number";


    public static final String Event_Add_Contribution="Add Contribution";
    public static final String Event_From_Goal_Overview="From Goal Overview";
    public static final String Event_List_of_Contributions_towards_Goal="List of Contributions towards Goal";
    public static final String Event_From_Contribution_List="From Contribution List";
    public static final String Event_Edit_Contribution_towards_Goal="Edit Contribution towards Goal";
    /**
     * Its value has no space, so it is a separate event from Event_Add_Contribution's "Add
     * Contribution".
     */
    public static final String Event_AddContribution="AddContribution";
    public static final String Event_Click_Share_on_Goal_view="Click Share on Goal view";
    public static final String Event_New_Contribution_Added="New Contribution Added";
    public static final String Event_Goal_Overview="Goal Overview";
    public static final String Event_New_Goal_Added="New Goal Added";
    public static final String Event_Restore_Purchase_Failed="Restore Purchase Failed";
    public static final String Event_Restore_Purchase_Successfully="Restore Purchase Successfully";
    public static final String Event_Click_Upgrade_on_message_box="Click Upgrade on message box";
    public static final String Event_Photo_Set="Photo Set";
    /**
     * The value is used exactly as spelled, and reports are grouped by this exact text.
     */
    public static final String Event_Select_Predefind_Icon="Select Predefind Icon";
    public static final String Event_List_of_Completed_Goals="List of Completed Goals";
    public static final String Event_Goal_Sorting="Goal Sorting";
    public static final String Event_Number_for_Goal="Number for Goal";
    public static final String Event_Settings="Settings";
    public static final String Event_List_of_Uncompleted_Goals="List of Uncompleted Goals";
    public static final String Event_Select_Currency="Select Currency";
}
