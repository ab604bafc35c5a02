/*
 * Holds twenty int constants, one per animator name, for code that refers to animator resources by
 * number. Nothing here runs; the class only maps names to values. The values run without a gap
 * from 0x7f020000 to 0x7f020013, in the same alphabetical order as the names.
 */
package app.res;

public final class AnimatorRes
{
    /**
     * Each field is static final with a constant initializer, so its value is copied into any
     * class that reads it at compile time. A changed value only reaches those callers once they
     * are rebuilt.
     */
    public static final int design_appbar_state_list_animator = 0X7f020000;

    public static final int design_fab_hide_motion_spec = 0X7f020001;

    public static final int design_fab_show_motion_spec = 0X7f020002;

    public static final int linear_indeterminate_line1_head_interpolator = 0X7f020003;

    public static final int linear_indeterminate_line1_tail_interpolator = 0X7f020004;

    public static final int linear_indeterminate_line2_head_interpolator = 0X7f020005;

    public static final int linear_indeterminate_line2_tail_interpolator = 0X7f020006;

    public static final int mtrl_btn_state_list_anim = 0X7f020007;

    public static final int mtrl_btn_unelevated_state_list_anim = 0X7f020008;

    public static final int mtrl_card_state_list_anim = 0X7f020009;

    public static final int mtrl_chip_state_list_anim = 0X7f02000a;

    public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 0X7f02000b;

    public static final int mtrl_extended_fab_change_size_expand_motion_spec = 0X7f02000c;

    public static final int mtrl_extended_fab_hide_motion_spec = 0X7f02000d;

    public static final int mtrl_extended_fab_show_motion_spec = 0X7f02000e;

    public static final int mtrl_extended_fab_state_list_animator = 0X7f02000f;

    public static final int mtrl_fab_hide_motion_spec = 0X7f020010;

    public static final int mtrl_fab_show_motion_spec = 0X7f020011;

    public static final int mtrl_fab_transformation_sheet_collapse_spec = 0X7f020012;

    public static final int mtrl_fab_transformation_sheet_expand_spec = 0X7f020013;
}
