package com.norromex.show;

public final class R {

	public static final class styleable {
		/**
		 * <p>
		 * Includes the following attributes:
		 * </p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #GifView_bg com.norromex.show:bg}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #GifView_rotate com.norromex.show:rotate}</code></td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #GifView_bg
		 * @see #GifView_rotate
		 */
		public static final int[] GifView = { R.attr.bg, R.attr.rotate };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#bg} attribute's value can be found in the
		 * {@link #GifView} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:bg
		 */
		public static final int GifView_bg = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#rotate} attribute's value can be found
		 * in the {@link #GifView} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:rotate
		 */
		public static final int GifView_rotate = 1;

		/**
		 * Flow Layout
		 */
		public static final int[] FlowLayout = new int[] {
				R.attr.horizontalSpacing, R.attr.verticalSpacing,
				R.attr.orientation, R.attr.debugDraw };
		public static final int[] FlowLayout_LayoutParams = new int[] {
				R.attr.layout_newLine, R.attr.layout_horizontalSpacing,
				R.attr.layout_verticalSpacing };

		public static final int FlowLayout_horizontalSpacing = 0;

		public static final int FlowLayout_verticalSpacing = 1;

		public static final int FlowLayout_orientation = 2;

		public static final int FlowLayout_debugDraw = 3;

		public static final int FlowLayout_LayoutParams_layout_newLine = 0;

		public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;

		public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;

		/**
		 * <p>
		 * Includes the following attributes:
		 * </p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #RatioLinearLayout_aheight com.norromex.show:aheight}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #RatioLinearLayout_awidth com.norromex.show:awidth}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #RatioLinearLayout_aheight
		 * @see #RatioLinearLayout_awidth
		 */
		public static final int[] RatioLinearLayout = { R.attr.awidth,
				R.attr.aheight, R.attr.acalcheight };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#aheight} attribute's value can be found
		 * in the {@link #RatioLinearLayout} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:aheight
		 */
		public static final int RatioLinearLayout_aheight = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#awidth} attribute's value can be found in
		 * the {@link #RatioLinearLayout} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:awidth
		 */
		public static final int RatioLinearLayout_awidth = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#acalcheight} attribute's value can be
		 * found in the {@link #RatioLinearLayout} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:acalcheight
		 */
		public static final int RatioLinearLayout_acalcheight = 2;

		/**
		 * <p>
		 * Includes the following attributes:
		 * </p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #AspectKeptContainer_src com.norromex.show:src}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #AspectKeptContainer_src
		 */
		public static final int[] AspectKeptContainer = { R.attr.src };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#src} attribute's value can be found in
		 * the {@link #AspectKeptContainer} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:src
		 */
		public static final int AspectKeptContainer_src = 0;

		/**
		 * <p>
		 * Includes the following attributes:
		 * </p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #CameraBridgeViewBase_camera_id com.norromex.show:camera_id}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #CameraBridgeViewBase_show_fps com.norromex.show:show_fps}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #CameraBridgeViewBase_camera_id
		 * @see #CameraBridgeViewBase_show_fps
		 */
		public static final int[] CameraBridgeViewBase = { R.attr.show_fps,
				R.attr.camera_id };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#camera_id} attribute's value can be found
		 * in the {@link #CameraBridgeViewBase} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:camera_id
		 */
		public static final int CameraBridgeViewBase_camera_id = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#show_fps} attribute's value can be found
		 * in the {@link #CameraBridgeViewBase} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:show_fps
		 */
		public static final int CameraBridgeViewBase_show_fps = 0;

		/**
		 * <p>
		 * Includes the following attributes:
		 * </p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #CirclePageIndicator_android_orientation android:orientation}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #CirclePageIndicator_centered com.norromex.show:centered}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #CirclePageIndicator_fillColor com.norromex.show:fillColor}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #CirclePageIndicator_pageColor com.norromex.show:pageColor}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #CirclePageIndicator_radius com.norromex.show:radius}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #CirclePageIndicator_snap com.norromex.show:snap}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #CirclePageIndicator_strokeColor com.norromex.show:strokeColor}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #CirclePageIndicator_strokeWidth com.norromex.show:strokeWidth}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #CirclePageIndicator_android_orientation
		 * @see #CirclePageIndicator_centered
		 * @see #CirclePageIndicator_fillColor
		 * @see #CirclePageIndicator_pageColor
		 * @see #CirclePageIndicator_radius
		 * @see #CirclePageIndicator_snap
		 * @see #CirclePageIndicator_strokeColor
		 * @see #CirclePageIndicator_strokeWidth
		 */
		public static final int[] CirclePageIndicator = {
				0x010100C4, R.attr.centered, R.attr.strokeWidth, R.attr.fillColor,
				R.attr.pageColor, R.attr.radius, R.attr.snap, R.attr.strokeColor };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#centered} attribute's value can be found
		 * in the {@link #CirclePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:centered
		 */
		public static final int CirclePageIndicator_centered = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#fillColor} attribute's value can be found
		 * in the {@link #CirclePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:fillColor
		 */
		public static final int CirclePageIndicator_fillColor = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#pageColor} attribute's value can be found
		 * in the {@link #CirclePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:pageColor
		 */
		public static final int CirclePageIndicator_pageColor = 4;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#radius} attribute's value can be found
		 * in the {@link #CirclePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:radius
		 */
		public static final int CirclePageIndicator_radius = 5;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#snap} attribute's value can be found in
		 * the {@link #CirclePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:snap
		 */
		public static final int CirclePageIndicator_snap = 6;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#strokeColor} attribute's value can be
		 * found in the {@link #CirclePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:strokeColor
		 */
		public static final int CirclePageIndicator_strokeColor = 7;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#strokeWidth} attribute's value can be
		 * found in the {@link #CirclePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:strokeWidth
		 */
		public static final int CirclePageIndicator_strokeWidth = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#orientation} attribute's value can be found in
		 * the {@link #CirclePageIndicator} array.
		 * </p>
		 * 
		 * @attr name android:orientation
		 */
		public static final int CirclePageIndicator_android_orientation = 0;

		/**
		 * Attributes that can be used with a DragSortListView.
		 * 
		 * @see #DragSortListView_drag_handle_id
		 * @see #DragSortListView_fling_handle_id
		 * @see #DragSortListView_click_remove_id
		 * @see #DragSortListView_collapsed_height
		 * @see #DragSortListView_drag_scroll_start
		 * @see #DragSortListView_max_drag_scroll_speed
		 * @see #DragSortListView_float_background_color
		 * @see #DragSortListView_remove_mode
		 * @see #DragSortListView_track_drag_sort
		 * @see #DragSortListView_float_alpha
		 * @see #DragSortListView_slide_shuffle_speed
		 * @see #DragSortListView_remove_animation_duration
		 * @see #DragSortListView_drop_animation_duration
		 * @see #DragSortListView_drag_enabled
		 * @see #DragSortListView_sort_enabled
		 * @see #DragSortListView_remove_enabled
		 * @see #DragSortListView_drag_start_mode
		 * @see #DragSortListView_use_default_controller
		 */
		public static final int[] DragSortListView = { R.attr.collapsed_height,
				R.attr.drag_scroll_start, R.attr.max_drag_scroll_speed,
				R.attr.float_background_color, R.attr.remove_mode,
				R.attr.track_drag_sort, R.attr.float_alpha,
				R.attr.slide_shuffle_speed, R.attr.remove_animation_duration,
				R.attr.drop_animation_duration, R.attr.drag_enabled,
				R.attr.sort_enabled, R.attr.remove_enabled,
				R.attr.drag_start_mode, R.attr.drag_handle_id,
				R.attr.fling_handle_id, R.attr.click_remove_id,
				R.attr.use_default_controller };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#click_remove_id} attribute's value can
		 * be found in the {@link #DragSortListView} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:click_remove_id
		 */
		public static final int DragSortListView_click_remove_id = 16;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#collapsed_height} attribute's value can
		 * be found in the {@link #DragSortListView} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:collapsed_height
		 */
		public static final int DragSortListView_collapsed_height = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#drag_enabled} attribute's value can be
		 * found in the {@link #DragSortListView} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:drag_enabled
		 */
		public static final int DragSortListView_drag_enabled = 10;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#drag_handle_id} attribute's value can be
		 * found in the {@link #DragSortListView} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:drag_handle_id
		 */
		public static final int DragSortListView_drag_handle_id = 14;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#drag_scroll_start} attribute's value can
		 * be found in the {@link #DragSortListView} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:drag_scroll_start
		 */
		public static final int DragSortListView_drag_scroll_start = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#drag_start_mode} attribute's value can be
		 * found in the {@link #DragSortListView} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:drag_start_mode
		 */
		public static final int DragSortListView_drag_start_mode = 13;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#drop_animation_duration} attribute's
		 * value can be found in the {@link #DragSortListView} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:drop_animation_duration
		 */
		public static final int DragSortListView_drop_animation_duration = 9;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#fling_handle_id} attribute's value can be
		 * found in the {@link #DragSortListView} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:fling_handle_id
		 */
		public static final int DragSortListView_fling_handle_id = 15;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#max_drag_scroll_speed} attribute's value
		 * can be found in the {@link #DragSortListView} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:max_drag_scroll_speed
		 */
		public static final int DragSortListView_max_drag_scroll_speed = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#remove_animation_duration} attribute's
		 * value can be found in the {@link #DragSortListView} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:remove_animation_duration
		 */
		public static final int DragSortListView_remove_animation_duration = 8;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#remove_enabled} attribute's value can be
		 * found in the {@link #DragSortListView} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:remove_enabled
		 */
		public static final int DragSortListView_remove_enabled = 12;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#remove_mode} attribute's value can be
		 * found in the {@link #DragSortListView} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:remove_mode
		 */
		public static final int DragSortListView_remove_mode = 4;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#slide_shuffle_speed} attribute's value
		 * can be found in the {@link #DragSortListView} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:slide_shuffle_speed
		 */
		public static final int DragSortListView_slide_shuffle_speed = 7;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#sort_enabled} attribute's value can be
		 * found in the {@link #DragSortListView} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:sort_enabled
		 */
		public static final int DragSortListView_sort_enabled = 11;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#track_drag_sort} attribute's value can be
		 * found in the {@link #DragSortListView} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:track_drag_sort
		 */
		public static final int DragSortListView_track_drag_sort = 5;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#use_default_controller} attribute's
		 * value can be found in the {@link #DragSortListView} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:use_default_controller
		 */
		public static final int DragSortListView_use_default_controller = 17;

		public static final int DragSortListView_float_alpha = 6;
		public static final int DragSortListView_float_background_color = 3;

		/**
		 * <p>
		 * Includes the following attributes:
		 * </p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #LinePageIndicator_centered com.norromex.show:centered}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #LinePageIndicator_gapWidth com.norromex.show:gapWidth}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #LinePageIndicator_lineWidth com.norromex.show:lineWidth}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #LinePageIndicator_selectedColor com.norromex.show:selectedColor}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #LinePageIndicator_strokeWidth com.norromex.show:strokeWidth}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #LinePageIndicator_unselectedColor com.norromex.show:unselectedColor}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #LinePageIndicator_centered
		 * @see #LinePageIndicator_gapWidth
		 * @see #LinePageIndicator_lineWidth
		 * @see #LinePageIndicator_selectedColor
		 * @see #LinePageIndicator_strokeWidth
		 * @see #LinePageIndicator_unselectedColor
		 */
		public static final int[] LinePageIndicator = { R.attr.centered,
				R.attr.selectedColor, R.attr.strokeWidth,
				R.attr.unselectedColor, R.attr.lineWidth, R.attr.gapWidth };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#centered} attribute's value can be found
		 * in the {@link #LinePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:centered
		 */
		public static final int LinePageIndicator_centered = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#gapWidth} attribute's value can be found
		 * in the {@link #LinePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:gapWidth
		 */
		public static final int LinePageIndicator_gapWidth = 5;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#lineWidth} attribute's value can be
		 * found in the {@link #LinePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:lineWidth
		 */
		public static final int LinePageIndicator_lineWidth = 4;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#selectedColor} attribute's value can be
		 * found in the {@link #LinePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:selectedColor
		 */
		public static final int LinePageIndicator_selectedColor = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#strokeWidth} attribute's value can be
		 * found in the {@link #LinePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:strokeWidth
		 */
		public static final int LinePageIndicator_strokeWidth = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#unselectedColor} attribute's value can be
		 * found in the {@link #LinePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:unselectedColor
		 */
		public static final int LinePageIndicator_unselectedColor = 3;

		/**
		 * <p>
		 * Includes the following attributes:
		 * </p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TitlePageIndicator_android_textColor android:textColor}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TitlePageIndicator_android_textSize android:textSize}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TitlePageIndicator_clipPadding com.norromex.show:clipPadding}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TitlePageIndicator_footerColor com.norromex.show:footerColor}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TitlePageIndicator_footerIndicatorHeight com.norromex.show:footerIndicatorHeight}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TitlePageIndicator_footerIndicatorStyle com.norromex.show:footerIndicatorStyle}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TitlePageIndicator_footerIndicatorUnderlinePadding com.norromex.show:footerIndicatorUnderlinePadding}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TitlePageIndicator_footerLineHeight com.norromex.show:footerLineHeight}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TitlePageIndicator_footerPadding com.norromex.show:footerPadding}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TitlePageIndicator_selectedBold com.norromex.show:selectedBold}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TitlePageIndicator_selectedColor com.norromex.show:selectedColor}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TitlePageIndicator_titlePadding com.norromex.show:titlePadding}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TitlePageIndicator_topPadding com.norromex.show:topPadding}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #TitlePageIndicator_android_textColor
		 * @see #TitlePageIndicator_android_textSize
		 * @see #TitlePageIndicator_clipPadding
		 * @see #TitlePageIndicator_footerColor
		 * @see #TitlePageIndicator_footerIndicatorHeight
		 * @see #TitlePageIndicator_footerIndicatorStyle
		 * @see #TitlePageIndicator_footerIndicatorUnderlinePadding
		 * @see #TitlePageIndicator_footerLineHeight
		 * @see #TitlePageIndicator_footerPadding
		 * @see #TitlePageIndicator_selectedBold
		 * @see #TitlePageIndicator_selectedColor
		 * @see #TitlePageIndicator_titlePadding
		 * @see #TitlePageIndicator_topPadding
		 */
		public static final int[] TitlePageIndicator = { 0x01010095, 0x01010098,
				R.attr.selectedColor, R.attr.clipPadding, R.attr.footerColor,
				R.attr.footerLineHeight, R.attr.footerIndicatorStyle,
				R.attr.footerIndicatorHeight,
				R.attr.footerIndicatorUnderlinePadding, R.attr.footerPadding,
				R.attr.selectedBold, R.attr.titlePadding, R.attr.topPadding };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#clipPadding} attribute's value can be
		 * found in the {@link #TitlePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:clipPadding
		 */
		public static final int TitlePageIndicator_clipPadding = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#footerColor} attribute's value can be
		 * found in the {@link #TitlePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:footerColor
		 */
		public static final int TitlePageIndicator_footerColor = 4;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#footerIndicatorHeight} attribute's value
		 * can be found in the {@link #TitlePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:footerIndicatorHeight
		 */
		public static final int TitlePageIndicator_footerIndicatorHeight = 7;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#footerIndicatorStyle} attribute's value
		 * can be found in the {@link #TitlePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:footerIndicatorStyle
		 */
		public static final int TitlePageIndicator_footerIndicatorStyle = 6;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#footerIndicatorUnderlinePadding}
		 * attribute's value can be found in the {@link #TitlePageIndicator}
		 * array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:footerIndicatorUnderlinePadding
		 */
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 8;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#footerLineHeight} attribute's value can
		 * be found in the {@link #TitlePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:footerLineHeight
		 */
		public static final int TitlePageIndicator_footerLineHeight = 5;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#footerPadding} attribute's value can be
		 * found in the {@link #TitlePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:footerPadding
		 */
		public static final int TitlePageIndicator_footerPadding = 9;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#selectedBold} attribute's value can be
		 * found in the {@link #TitlePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:selectedBold
		 */
		public static final int TitlePageIndicator_selectedBold = 10;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#selectedColor} attribute's value can be
		 * found in the {@link #TitlePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:selectedColor
		 */
		public static final int TitlePageIndicator_selectedColor = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#titlePadding} attribute's value can be
		 * found in the {@link #TitlePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:titlePadding
		 */
		public static final int TitlePageIndicator_titlePadding = 11;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#topPadding} attribute's value can be
		 * found in the {@link #TitlePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:topPadding
		 */
		public static final int TitlePageIndicator_topPadding = 12;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#textColor} attribute's value can be found in
		 * the {@link #TitlePageIndicator} array.
		 * </p>
		 * 
		 * @attr name android:textColor
		 */
		public static final int TitlePageIndicator_android_textColor = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#textSize} attribute's value can be found in
		 * the {@link #TitlePageIndicator} array.
		 * </p>
		 * 
		 * @attr name android:textSize
		 */
		public static final int TitlePageIndicator_android_textSize = 0;

		/**
		 * <p>
		 * Includes the following attributes:
		 * </p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #UnderlinePageIndicator_fadeDelay com.norromex.show:fadeDelay}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #UnderlinePageIndicator_fadeLength com.norromex.show:fadeLength}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #UnderlinePageIndicator_fades com.norromex.show:fades}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #UnderlinePageIndicator_selectedColor com.norromex.show:selectedColor}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #UnderlinePageIndicator_fadeDelay
		 * @see #UnderlinePageIndicator_fadeLength
		 * @see #UnderlinePageIndicator_fades
		 * @see #UnderlinePageIndicator_selectedColor
		 */
		public static final int[] UnderlinePageIndicator = {
				R.attr.selectedColor, R.attr.fades, R.attr.fadeDelay,
				R.attr.fadeLength };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#fadeDelay} attribute's value can be found
		 * in the {@link #UnderlinePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:fadeDelay
		 */
		public static final int UnderlinePageIndicator_fadeDelay = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#fadeLength} attribute's value can be
		 * found in the {@link #UnderlinePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:fadeLength
		 */
		public static final int UnderlinePageIndicator_fadeLength = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#fades} attribute's value can be found in
		 * the {@link #UnderlinePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:fades
		 */
		public static final int UnderlinePageIndicator_fades = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#selectedColor} attribute's value can be
		 * found in the {@link #UnderlinePageIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:selectedColor
		 */
		public static final int UnderlinePageIndicator_selectedColor = 0;

		/**
		 * <p>
		 * Includes the following attributes:
		 * </p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ViewPagerIndicator_vpiCirclePageIndicatorStyle com.norromex.show:vpiCirclePageIndicatorStyle}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ViewPagerIndicator_vpiLinePageIndicatorStyle com.norromex.show:vpiLinePageIndicatorStyle}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ViewPagerIndicator_vpiTabPageIndicatorStyle com.norromex.show:vpiTabPageIndicatorStyle}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ViewPagerIndicator_vpiTitlePageIndicatorStyle com.norromex.show:vpiTitlePageIndicatorStyle}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ViewPagerIndicator_vpiUnderlinePageIndicatorStyle com.norromex.show:vpiUnderlinePageIndicatorStyle}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #ViewPagerIndicator_vpiCirclePageIndicatorStyle
		 * @see #ViewPagerIndicator_vpiLinePageIndicatorStyle
		 * @see #ViewPagerIndicator_vpiTabPageIndicatorStyle
		 * @see #ViewPagerIndicator_vpiTitlePageIndicatorStyle
		 * @see #ViewPagerIndicator_vpiUnderlinePageIndicatorStyle
		 */
		public static final int[] ViewPagerIndicator = {
				R.attr.vpiCirclePageIndicatorStyle,
				R.attr.vpiLinePageIndicatorStyle,
				R.attr.vpiTitlePageIndicatorStyle,
				R.attr.vpiTabPageIndicatorStyle,
				R.attr.vpiUnderlinePageIndicatorStyle };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#vpiCirclePageIndicatorStyle} attribute's
		 * value can be found in the {@link #ViewPagerIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:vpiCirclePageIndicatorStyle
		 */
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#vpiLinePageIndicatorStyle} attribute's
		 * value can be found in the {@link #ViewPagerIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:vpiLinePageIndicatorStyle
		 */
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#vpiTabPageIndicatorStyle} attribute's
		 * value can be found in the {@link #ViewPagerIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:vpiTabPageIndicatorStyle
		 */
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#vpiTitlePageIndicatorStyle} attribute's
		 * value can be found in the {@link #ViewPagerIndicator} array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:vpiTitlePageIndicatorStyle
		 */
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.norromex.show.R.attr#vpiUnderlinePageIndicatorStyle}
		 * attribute's value can be found in the {@link #ViewPagerIndicator}
		 * array.
		 * </p>
		 * 
		 * @attr name com.norromex.show:vpiUnderlinePageIndicatorStyle
		 */
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 4;
	};

	public static final class xml {
		public static final int blacktec_floatwindow_config = 0x7f050000;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0c0000;
		public static final int AppTheme = 0x7f0c0001;
		public static final int BindSinaText = 0x7f0c0002;
		public static final int CustomDialogStyle = 0x7f0c0003;
		public static final int DataSheetAnimation = 0x7f0c0004;
		public static final int DialogAnimation = 0x7f0c0005;
		public static final int HomeButtonText = 0x7f0c0006;
		public static final int MMButton = 0x7f0c0007;
		public static final int MMLineActionButton = 0x7f0c0008;
		public static final int MMLineButton = 0x7f0c0009;
		public static final int MMTheme_DataSheet = 0x7f0c000a;
		public static final int NavButtonText = 0x7f0c000b;
		public static final int SettingsCopyrightText = 0x7f0c000c;
		public static final int SettingsText = 0x7f0c000d;
		public static final int SettingsVersionText = 0x7f0c000e;
		public static final int SplashViewAnimation = 0x7f0c000f;
		public static final int TextAppearance_TabPageIndicator = 0x7f0c0010;
		public static final int Theme_PageIndicatorDefaults = 0x7f0c0011;
		public static final int Theme_Transparent = 0x7f0c0012;
		public static final int TitleText = 0x7f0c0013;
		public static final int TogButtonText = 0x7f0c0014;
		public static final int Widget = 0x7f0c0015;
		public static final int Widget_TabPageIndicator = 0x7f0c0016;
		public static final int activityAnimation = 0x7f0c0017;
		public static final int progressbarStyle_Horizontal_Blue = 0x7f0c0018;
		public static final int umeng_xp_dialog_animations = 0x7f0c0019;
		public static final int umeng_xp_dialog_but = 0x7f0c001a;
		public static final int umeng_xp_dialog_cancel = 0x7f0c001b;
		public static final int umeng_xp_dialog_download = 0x7f0c001c;
		public static final int umeng_xp_dialog_download_window = 0x7f0c001d;
		public static final int umeng_xp_download_but = 0x7f0c001e;
		public static final int umeng_xp_grad_but = 0x7f0c001f;
		public static final int umeng_xp_more_but = 0x7f0c0020;
	}

	public static final class string {
		public static final int UMAppUpdate = 0x7f07000a;
		public static final int UMBreak_Network = 0x7f07000b;
		public static final int UMDialog_InstallAPK = 0x7f07000c;
		public static final int UMGprsCondition = 0x7f07000d;
		public static final int UMIgnore = 0x7f07000e;
		public static final int UMNewVersion = 0x7f07000f;
		public static final int UMNotNow = 0x7f070010;
		public static final int UMTargetSize = 0x7f070011;
		public static final int UMToast_IsUpdating = 0x7f070012;
		public static final int UMUpdateContent = 0x7f070013;
		public static final int UMUpdateNow = 0x7f070014;
		public static final int UMUpdateSize = 0x7f070015;
		public static final int UMUpdateTitle = 0x7f070016;
		public static final int action_settings = 0x7f070039;
		public static final int ad = 0x7f07003a;

		public static final int add_to_weixin = 0x7f07003b;
		public static final int app_cancel = 0x7f07003c;
		public static final int app_name = 0x7f07003d;
		public static final int app_ok = 0x7f07003e;
		public static final int config_login_failed = 0x7f07003f;
		public static final int config_logout = 0x7f070040;
		public static final int config_logout_cancel = 0x7f070041;
		public static final int config_logout_comfirm = 0x7f070042;
		public static final int config_market_logout_btn = 0x7f070043;
		public static final int config_market_not_exist = 0x7f070044;
		public static final int config_unbound = 0x7f070045;
		public static final int crazy_rating = 0x7f070046;
		public static final int description = 0x7f070047;
		public static final int feedback_contact = 0x7f070048;
		public static final int feedback_contact_hint = 0x7f070049;
		public static final int feedback_leak_contact = 0x7f07004a;
		public static final int feedback_leak_content = 0x7f07004b;
		public static final int float_notice = 0x7f07004c;
		public static final int float_notice_open = 0x7f07004d;
		public static final int general_nav_back = 0x7f07004e;
		public static final int go_now = 0x7f07004f;
		public static final int hello_world = 0x7f070050;
		public static final int home_btn_latest = 0x7f070051;
		public static final int home_btn_sound = 0x7f070052;
		public static final int home_btn_weixin_send = 0x7f070053;
		public static final int home_menu_avatar = 0x7f070054;
		public static final int home_menu_download = 0x7f070055;
		public static final int home_menu_qzone = 0x7f070056;
		public static final int home_menu_share = 0x7f070057;
		public static final int home_menu_sina_weibo = 0x7f070058;
		public static final int home_menu_square = 0x7f070059;
		public static final int home_menu_weixin = 0x7f07005a;
		public static final int home_menu_weixincircle = 0x7f07005b;
		public static final int home_wxbug = 0x7f07005c;
		public static final int home_wxbug_nomore = 0x7f07005d;
		public static final int home_wxbug_ok = 0x7f07005e;
		public static final int home_wxbug_title = 0x7f07005f;
		public static final int home_wxold = 0x7f070060;
		public static final int homeview_tips = 0x7f070061;
		public static final int invite_friends = 0x7f070062;
		public static final int money_account = 0x7f070063;
		public static final int money_fifty = 0x7f070064;
		public static final int money_get = 0x7f070065;
		public static final int money_hundred = 0x7f070066;
		public static final int money_make = 0x7f070067;
		public static final int more_downloading = 0x7f070068;
		public static final int network_send_failed = 0x7f070069;
		public static final int network_sending = 0x7f07006a;
		public static final int network_sent = 0x7f07006b;
		public static final int network_weibo_checking_lonin_status = 0x7f07006c;
		public static final int network_weibo_send_failed = 0x7f07006d;
		public static final int never_show_again = 0x7f07006e;
		public static final int notification_catalog_downloaded = 0x7f07006f;
		public static final int notification_decompress_error = 0x7f070070;

		public static final int notification_error = 0x7f070071;

		public static final int notification_no_memory = 0x7f070072;
		public static final int notification_package_damaged1 = 0x7f070073;
		public static final int notification_package_damaged2 = 0x7f070074;
		public static final int online_download_cancel = 0x7f070075;
		public static final int online_download_comfirm = 0x7f070076;
		public static final int online_download_ok = 0x7f070077;
		public static final int online_download_title = 0x7f070078;

		public static final int press_record = 0x7f070079;
		public static final int release_record = 0x7f07007a;
		public static final int search_weixin = 0x7f07007b;
		public static final int setting_help = 0x7f07007c;
		public static final int setting_help_known = 0x7f07007d;
		public static final int setting_helpother1 = 0x7f07007e;
		public static final int setting_helpother2 = 0x7f07007f;
		public static final int setting_helpqq1 = 0x7f070080;
		public static final int setting_helpqq2 = 0x7f070081;
		public static final int setting_helpweixin1 = 0x7f070082;
		public static final int setting_helpweixin2 = 0x7f070083;
		public static final int settings_emoticons_btn_local = 0x7f070084;
		public static final int settings_emoticons_btn_online = 0x7f070085;
		public static final int share_to_friends = 0x7f070086;
		public static final int sticker_hint = 0x7f070087;
		public static final int sticker_hint2 = 0x7f070088;
		public static final int sticker_unlock = 0x7f070089;
		public static final int to_get = 0x7f07008a;
		public static final int umeng_common_action_cancel = 0x7f070017;
		public static final int umeng_common_action_continue = 0x7f070018;
		public static final int umeng_common_action_info_exist = 0x7f070019;
		public static final int umeng_common_action_pause = 0x7f07001a;
		public static final int umeng_common_download_failed = 0x7f07001b;
		public static final int umeng_common_download_finish = 0x7f07001c;
		public static final int umeng_common_download_notification_prefix = 0x7f07001d;
		public static final int umeng_common_icon = 0x7f07008b;
		public static final int umeng_common_info_interrupt = 0x7f07001e;
		public static final int umeng_common_network_break_alert = 0x7f07001f;
		public static final int umeng_common_patch_finish = 0x7f070020;
		public static final int umeng_common_pause_notification_prefix = 0x7f070021;
		public static final int umeng_common_silent_download_finish = 0x7f070022;
		public static final int umeng_common_start_download_notification = 0x7f070023;
		public static final int umeng_common_start_patch_notification = 0x7f070024;
		public static final int umeng_fb_back = 0x7f070000;
		public static final int umeng_fb_contact_info = 0x7f070001;
		public static final int umeng_fb_contact_info_hint = 0x7f070002;
		public static final int umeng_fb_contact_title = 0x7f070025;
		public static final int umeng_fb_contact_update_at = 0x7f070003;
		public static final int umeng_fb_notification_content_formatter_multiple_msg = 0x7f070026;
		public static final int umeng_fb_notification_content_formatter_single_msg = 0x7f070027;
		public static final int umeng_fb_notification_ticker_text = 0x7f070004;
		public static final int umeng_fb_powered_by = 0x7f07008c;
		public static final int umeng_fb_reply_content_default = 0x7f070005;
		public static final int umeng_fb_reply_content_hint = 0x7f070006;
		public static final int umeng_fb_reply_date_default = 0x7f070007;
		public static final int umeng_fb_send = 0x7f070008;
		public static final int umeng_fb_title = 0x7f070009;
		public static final int umeng_xp_action_browse = 0x7f070028;
		public static final int umeng_xp_action_callphone = 0x7f070029;
		public static final int umeng_xp_action_download = 0x7f07002a;
		public static final int umeng_xp_action_open = 0x7f07002b;
		public static final int umeng_xp_back = 0x7f07002c;
		public static final int umeng_xp_back_to_top = 0x7f07002d;
		public static final int umeng_xp_dowloadOrNot = 0x7f07002e;
		public static final int umeng_xp_dowload_dialog_cinfo = 0x7f07002f;
		public static final int umeng_xp_dowload_dialog_dinfo = 0x7f070030;
		public static final int umeng_xp_failed_loading = 0x7f070031;
		public static final int umeng_xp_info_banner_deprecated = 0x7f070032;
		public static final int umeng_xp_more = 0x7f070033;
		public static final int umeng_xp_network_break_alert = 0x7f070034;
		public static final int umeng_xp_no_browser_tips = 0x7f070035;
		public static final int umeng_xp_size = 0x7f070036;
		public static final int umeng_xp_tip_download_pre = 0x7f070037;
		public static final int umeng_xp_title_info = 0x7f070038;
	}

	public static final class raw {
		public static final int shaking = 0x7f060000;
	}

	public static final class layout {
		public static final int activity_main = 0x7f030000;
		public static final int activity_singlepane_empty = 0x7f030001;

		public static final int activity_splash = 0x7f030002;
		public static final int addtext_layout = 0x7f030003;
		public static final int alert_dialog_icon_menu_item_layout = 0x7f030004;
		public static final int alert_dialog_icon_menu_layout = 0x7f030005;
		public static final int alert_dialog_install_hint = 0x7f030006;
		public static final int alert_dialog_menu_layout = 0x7f030007;
		public static final int alert_dialog_menu_list_layout = 0x7f030008;
		public static final int alert_dialog_menu_list_layout_cancel = 0x7f030009;
		public static final int alert_dialog_menu_list_layout_special = 0x7f03000a;
		public static final int alert_dialog_menu_list_layout_title = 0x7f03000b;
		public static final int alert_dialog_preview_layout = 0x7f03000c;
		public static final int alert_float_window_notice = 0x7f03000d;
		public static final int alert_sticker_unlock = 0x7f03000e;
		public static final int app_recommend_layout = 0x7f03000f;
		public static final int content_view = 0x7f030010;
		public static final int customer_notitfication_layout = 0x7f030011;
		public static final int customer_notitfication_layout_one = 0x7f030012;
		public static final int dialog_loading = 0x7f030013;
		public static final int download_app_dialog = 0x7f030014;
		public static final int download_fromwx_layout = 0x7f030015;
		public static final int download_section_header = 0x7f030016;
		public static final int downloadfragment_layout = 0x7f030017;
		public static final int emotion_line = 0x7f030018;
		public static final int emotionfragment_fromwx_layout = 0x7f030019;
		public static final int emotionfragment_layout = 0x7f03001a;
		public static final int emotiongrid_item2 = 0x7f03001b;
		public static final int emotiongrid_item_fromwx = 0x7f03001c;
		public static final int emotiongrid_item_in_search = 0x7f03001d;
		public static final int emotiongrid_item_in_sticker = 0x7f03001e;
		public static final int emotiongrid_item_in_sticker_fromwx = 0x7f03001f;
		public static final int entry = 0x7f030020;
		public static final int float_window_small = 0x7f030021;
		public static final int float_window_tab = 0x7f030022;
		public static final int google_ad = 0x7f030023;
		public static final int guanggaowei_pager = 0x7f030024;
		public static final int guanggaowei_pager1 = 0x7f030025;
		public static final int helptips_layout = 0x7f030026;
		public static final int home_button = 0x7f030027;
		public static final int homeview2_fromwx_layout = 0x7f030028;
		public static final int homeview2_layout = 0x7f030029;
		public static final int homeview_float_layout = 0x7f03002a;
		public static final int homeview_fromwx_layout = 0x7f03002b;
		public static final int imageview = 0x7f03002c;
		public static final int intro1_layout = 0x7f03002d;
		public static final int intro2_layout = 0x7f03002e;
		public static final int lover_layout = 0x7f03002f;
		public static final int make_money_layout = 0x7f030030;
		public static final int makefragment_layout = 0x7f030031;
		public static final int makefragment_line = 0x7f030032;
		public static final int manage_emoticons_item = 0x7f030033;
		public static final int manage_emoticons_layout = 0x7f030034;
		public static final int more_mask_downloading = 0x7f030035;
		public static final int nd_assistant_noitifyview = 0x7f030036;
		public static final int notification = 0x7f030037;
		public static final int notify = 0x7f030038;
		public static final int photoeditactivity_layout = 0x7f030039;
		public static final int photostickeractivity_layout = 0x7f03003a;
		public static final int qqhelptips_layout = 0x7f03003b;
		public static final int recommend_layout_item = 0x7f03003c;
		public static final int search_fromwx_input_item = 0x7f03003d;
		public static final int search_fromwx_item = 0x7f03003e;
		public static final int search_fromwx_layout = 0x7f03003f;
		public static final int search_item = 0x7f030040;
		public static final int search_key_layout = 0x7f030041;
		public static final int search_layout = 0x7f030042;
		public static final int search_page_item = 0x7f030043;
		public static final int search_page_layout = 0x7f030044;
		public static final int search_section_layout = 0x7f030045;
		public static final int search_section_line = 0x7f030046;
		public static final int search_toppage_layout = 0x7f030047;
		public static final int search_toppage_line = 0x7f030048;
		public static final int settings_emoticons_layout = 0x7f030049;
		public static final int settings_emotions_item = 0x7f03004a;
		public static final int settings_emotions_item2 = 0x7f03004b;
		public static final int settings_emotions_weixin = 0x7f03004c;
		public static final int settings_layout = 0x7f03004d;
		public static final int sharing_layout = 0x7f03004e;
		public static final int small_icons = 0x7f03004f;
		public static final int spot_dialog = 0x7f030050;
		public static final int sticker_camera_layout = 0x7f030051;
		public static final int sticker_camera_template_item = 0x7f030052;
		public static final int stickeractivity_layout = 0x7f030053;
		public static final int stickerfragment_fromwx_layout = 0x7f030054;
		public static final int stickerfragment_layout = 0x7f030055;
		public static final int svprogresshud = 0x7f030056;
		public static final int tabfragment_fromwx_item = 0x7f030057;
		public static final int tabfragment_fromwx_layout = 0x7f030058;
		public static final int tabfragment_item = 0x7f030059;
		public static final int tabfragment_layout = 0x7f03005a;
		public static final int umeng_ad_activity = 0x7f03005b;
		public static final int umeng_common_download_notification = 0x7f03005c;
		public static final int umeng_example_xp_container_activity = 0x7f03005d;
		public static final int umeng_fb_activity_contact = 0x7f03005e;
		public static final int umeng_fb_activity_conversation = 0x7f03005f;
		public static final int umeng_fb_list_header = 0x7f030060;
		public static final int umeng_fb_list_item = 0x7f030061;
		public static final int umeng_fb_new_reply_alert_dialog = 0x7f030062;
		public static final int umeng_xp_banner = 0x7f030063;

		public static final int umeng_xp_clould_dialog = 0x7f030064;
		public static final int umeng_xp_component_back_bottom = 0x7f030065;
		public static final int umeng_xp_component_back_top = 0x7f030066;
		public static final int umeng_xp_component_flipper_content = 0x7f030067;
		public static final int umeng_xp_component_focus_banner = 0x7f030068;
		public static final int umeng_xp_component_foucused_app = 0x7f030069;
		public static final int umeng_xp_container_banner = 0x7f03006a;
		public static final int umeng_xp_container_banner_more = 0x7f03006b;
		public static final int umeng_xp_download_dialog = 0x7f03006c;
		public static final int umeng_xp_download_dialog_landscape = 0x7f03006d;
		public static final int umeng_xp_fimageview_landscape = 0x7f03006e;
		public static final int umeng_xp_fimageview_portrait = 0x7f03006f;
		public static final int umeng_xp_floatdialog_content = 0x7f030070;
		public static final int umeng_xp_full_screen_focus = 0x7f030071;
		public static final int umeng_xp_full_screen_list = 0x7f030072;
		public static final int umeng_xp_full_screen_list_layout = 0x7f030073;
		public static final int umeng_xp_handler_gallery = 0x7f030074;
		public static final int umeng_xp_handler_grid_item = 0x7f030075;
		public static final int umeng_xp_handler_template = 0x7f030076;
		public static final int umeng_xp_highlight_banner = 0x7f030077;
		public static final int umeng_xp_highlight_banner_more = 0x7f030078;
		public static final int umeng_xp_large_gallery = 0x7f030079;
		public static final int umeng_xp_large_gallery_item = 0x7f03007a;
		public static final int umeng_xp_normal_banner = 0x7f03007b;
		public static final int umeng_xp_partners_banner = 0x7f03007c;
		public static final int umeng_xp_partners_banner_grid_item = 0x7f03007d;
		public static final int umeng_xp_recom_header = 0x7f03007e;
		public static final int umeng_xp_scroll_view_list = 0x7f03007f;
		public static final int umeng_xp_webview_landing_page = 0x7f030080;
		public static final int view_camera_horizontal_listview = 0x7f030081;
		public static final int view_custom_horizontal_listview = 0x7f030082;
		public static final int view_splash = 0x7f030083;
		public static final int waterflow_layout = 0x7f030084;
		public static final int waterflow_line1 = 0x7f030085;
		public static final int waterflow_line2 = 0x7f030086;
		public static final int webalert = 0x7f030087;
		public static final int webview_layout = 0x7f030088;
		public static final int xml_type = 0x7f030089;
	}

	public static final class integer {
		public static final int default_circle_indicator_orientation = 0x7f0b0000;
		public static final int default_title_indicator_footer_indicator_style = 0x7f0b0001;
		public static final int default_underline_indicator_fade_delay = 0x7f0b0002;
		public static final int default_underline_indicator_fade_length = 0x7f0b0003;
	}

	public static final class id {
		public static final int HorizontalScrollView01 = 0x7f0d015d;
		public static final int ScrollView = 0x7f0d0076;
		public static final int account = 0x7f0d0077;
		public static final int account_label = 0x7f0d0078;
		public static final int ad = 0x7f0d00c2;
		public static final int adView = 0x7f0d005c;
		public static final int ad_container = 0x7f0d006f;
		public static final int ad_image = 0x7f0d0052;
		public static final int ad_root = 0x7f0d006e;
		public static final int adccc = 0x7f0d0108;
		public static final int add_label = 0x7f0d0080;
		public static final int add_to_weixin = 0x7f0d007f;
		public static final int adsMogoView = 0x7f0d016b;
		public static final int any = 0x7f0d0000;
		public static final int app_desc = 0x7f0d00a3;
		public static final int app_icon = 0x7f0d00a1;
		public static final int app_logo = 0x7f0d000e;
		public static final int app_title = 0x7f0d00a2;
		public static final int arrow = 0x7f0d0165;
		public static final int arrowLeft = 0x7f0d00f9;
		public static final int arrowRight = 0x7f0d00fa;
		public static final int back = 0x7f0d0001;
		public static final int banner = 0x7f0d00b4;
		public static final int bannerContainer = 0x7f0d0045;
		public static final int banner_ad = 0x7f0d00b1;
		public static final int btn1 = 0x7f0d0084;
		public static final int btn2 = 0x7f0d0085;
		public static final int btnArea = 0x7f0d0161;
		public static final int btnCancel = 0x7f0d00f1;
		public static final int btnDel = 0x7f0d0056;
		public static final int btnHighlight = 0x7f0d0160;
		public static final int btnMake = 0x7f0d009e;
		public static final int btnMakeContainer = 0x7f0d00f7;
		public static final int btnRec = 0x7f0d00f2;
		public static final int btnSave = 0x7f0d00f3;
		public static final int btnSwitch = 0x7f0d00ec;
		public static final int btn_back = 0x7f0d0019;
		public static final int btn_bind = 0x7f0d0073;
		public static final int btn_bindQzone = 0x7f0d00d8;
		public static final int btn_bindSina = 0x7f0d00d6;
		public static final int btn_cancel = 0x7f0d0023;
		public static final int btn_close = 0x7f0d0071;
		public static final int btn_get_money = 0x7f0d002d;
		public static final int btn_go_now = 0x7f0d002b;
		public static final int btn_install = 0x7f0d0024;
		public static final int btn_make_money = 0x7f0d00ed;
		public static final int btn_modify = 0x7f0d001a;
		public static final int btn_order = 0x7f0d008b;
		public static final int btn_qq = 0x7f0d004d;
		public static final int btn_save = 0x7f0d009a;
		public static final int btn_search = 0x7f0d006a;
		public static final int btn_send = 0x7f0d00e1;
		public static final int btn_setting = 0x7f0d0068;
		public static final int btn_share = 0x7f0d016a;
		public static final int btn_sharing = 0x7f0d0014;
		public static final int btn_sharing_qq = 0x7f0d00af;
		public static final int btn_sharing_weixin = 0x7f0d00ae;
		public static final int btn_skip = 0x7f0d0070;
		public static final int btn_unlock = 0x7f0d002c;
		public static final int btn_weixin = 0x7f0d004c;
		public static final int button_cancel = 0x7f0d0020;
		public static final int cell1 = 0x7f0d0047;
		public static final int cell2 = 0x7f0d0048;
		public static final int cell3 = 0x7f0d0049;
		public static final int clear_btn = 0x7f0d00b3;
		public static final int clickRemove = 0x7f0d0003;
		public static final int close_btn = 0x7f0d0026;
		public static final int collection = 0x7f0d00ad;
		public static final int container = 0x7f0d0021;
		public static final int container_input = 0x7f0d0016;
		public static final int container_result = 0x7f0d00a9;
		public static final int container_search_result = 0x7f0d00ac;
		public static final int container_sticker = 0x7f0d0012;
		public static final int container_words = 0x7f0d00a7;
		public static final int content = 0x7f0d003d;
		public static final int content_fragment = 0x7f0d0063;
		public static final int content_list = 0x7f0d001f;
		public static final int content_view_image = 0x7f0d002f;
		public static final int content_view_progress = 0x7f0d0031;
		public static final int content_view_text1 = 0x7f0d0030;
		public static final int crazy_rating = 0x7f0d007d;
		public static final int dialog_cancel = 0x7f0d003b;
		public static final int dialog_edit = 0x7f0d003a;
		public static final int dialog_ok = 0x7f0d003c;
		public static final int divider = 0x7f0d0128;
		public static final int dlCon = 0x7f0d0134;
		public static final int down_guanggao = 0x7f0d005d;
		public static final int down_guanggao1 = 0x7f0d005e;
		public static final int edit1 = 0x7f0d0098;
		public static final int edit2 = 0x7f0d0099;
		public static final int editText1 = 0x7f0d00df;
		public static final int emotion_collection = 0x7f0d004f;
		public static final int emotion_name = 0x7f0d004e;
		public static final int fl_img = 0x7f0d00c6;
		public static final int flingRemove = 0x7f0d0004;
		public static final int footer = 0x7f0d0107;
		public static final int front = 0x7f0d0002;
		public static final int gif_checkd = 0x7f0d0057;
		public static final int gif_guide = 0x7f0d0017;
		public static final int gif_name = 0x7f0d0055;
		public static final int gifcontainer = 0x7f0d0065;
		public static final int goodlist = 0x7f0d0163;
		public static final int grid_root = 0x7f0d0051;
		public static final int gridview = 0x7f0d0050;
		public static final int gridview1 = 0x7f0d0015;
		public static final int group_search = 0x7f0d0069;
		public static final int guide_image = 0x7f0d009d;
		public static final int header = 0x7f0d0106;
		public static final int header_image = 0x7f0d003e;
		public static final int hint = 0x7f0d002a;
		public static final int hint_bind = 0x7f0d0074;
		public static final int home_title = 0x7f0d0011;
		public static final int home_title_btngroup_normal = 0x7f0d0067;
		public static final int homeview_layout_title = 0x7f0d0066;
		public static final int horizontal = 0x7f0d0008;
		public static final int horizontalScrolView_list_id = 0x7f0d015e;
		public static final int icon = 0x7f0d0032;
		public static final int icon2 = 0x7f0d0059;
		public static final int icon3 = 0x7f0d005a;
		public static final int icon4 = 0x7f0d005b;
		public static final int image = 0x7f0d0053;
		public static final int image1 = 0x7f0d00be;
		public static final int image2 = 0x7f0d00c1;
		public static final int imageBg1 = 0x7f0d00a5;
		public static final int imageContainer = 0x7f0d009c;
		public static final int imageView1 = 0x7f0d0013;
		public static final int imageView2 = 0x7f0d00e2;
		public static final int imageView3 = 0x7f0d00e3;
		public static final int imageView4 = 0x7f0d00e4;
		public static final int imageView5 = 0x7f0d00e5;
		public static final int imageView6 = 0x7f0d00e6;
		public static final int imageView7 = 0x7f0d00e7;
		public static final int imageView8 = 0x7f0d00e8;
		public static final int imageViewGif = 0x7f0d00e0;
		public static final int image_splash = 0x7f0d006c;
		public static final int image_watch = 0x7f0d00d3;
		public static final int imageview = 0x7f0d0072;
		public static final int imgView = 0x7f0d00f4;
		public static final int img_download_rank = 0x7f0d00c7;
		public static final int img_open_float = 0x7f0d00cd;
		public static final int img_open_fuzhu = 0x7f0d00cb;
		public static final int img_open_notify = 0x7f0d00cf;
		public static final int img_open_push = 0x7f0d00d1;
		public static final int indicator = 0x7f0d004b;
		public static final int info_wv = 0x7f0d0168;
		public static final int input_edit = 0x7f0d0018;
		public static final int install_hint = 0x7f0d0022;
		public static final int invite_friends = 0x7f0d007b;
		public static final int invite_label = 0x7f0d007c;
		public static final int item_img = 0x7f0d0086;
		public static final int item_info = 0x7f0d00c3;
		public static final int item_title = 0x7f0d0087;
		public static final int iv_header = 0x7f0d003f;
		public static final int keys_list = 0x7f0d00b5;
		public static final int line = 0x7f0d00ba;
		public static final int line_root = 0x7f0d0046;
		public static final int linearLayout_bindQzone = 0x7f0d00d7;
		public static final int linearLayout_bindSina = 0x7f0d00d5;
		public static final int linearLayout_checkversion = 0x7f0d00db;
		public static final int linearLayout_clearqq = 0x7f0d00dc;
		public static final int linearLayout_feedback = 0x7f0d00da;
		public static final int linearLayout_fuzhu = 0x7f0d00ca;
		public static final int linearLayout_manageEmoticons = 0x7f0d00c9;
		public static final int linearLayout_manageFloat = 0x7f0d00cc;
		public static final int linearLayout_managePush = 0x7f0d00d0;
		public static final int linearLayout_notify = 0x7f0d00ce;
		public static final int linearLayout_rate = 0x7f0d00d9;
		public static final int linearLayout_weixin = 0x7f0d00d2;
		public static final int list = 0x7f0d008a;
		public static final int listview = 0x7f0d00ef;
		public static final int listview_candicates = 0x7f0d00b0;
		public static final int lockView = 0x7f0d00f5;
		public static final int m_icon = 0x7f0d0035;
		public static final int m_text = 0x7f0d0037;
		public static final int m_title = 0x7f0d0036;
		public static final int name_container = 0x7f0d0054;
		public static final int nd_assistant_progress = 0x7f0d008d;
		public static final int nd_assistant_textview = 0x7f0d008c;
		public static final int none = 0x7f0d000a;
		public static final int normal_container = 0x7f0d009f;
		public static final int notification_background = 0x7f0d008e;
		public static final int notification_icon = 0x7f0d0090;
		public static final int notification_layout = 0x7f0d008f;
		public static final int notification_name = 0x7f0d0092;
		public static final int notification_title = 0x7f0d0091;
		public static final int notify_collection = 0x7f0d0097;
		public static final int notify_fight = 0x7f0d0095;
		public static final int notify_hot = 0x7f0d0096;
		public static final int notify_logo = 0x7f0d0093;
		public static final int notify_search = 0x7f0d0094;
		public static final int onDown = 0x7f0d0005;
		public static final int onLongPress = 0x7f0d0006;
		public static final int onMove = 0x7f0d0007;
		public static final int page1 = 0x7f0d00bc;
		public static final int page2 = 0x7f0d00bf;
		public static final int page_list = 0x7f0d00bb;
		public static final int pageindicator = 0x7f0d0061;
		public static final int pager = 0x7f0d0060;
		public static final int parent = 0x7f0d0010;
		public static final int percent = 0x7f0d00f6;
		public static final int popup_icon = 0x7f0d001c;
		public static final int popup_layout = 0x7f0d001b;
		public static final int popup_text = 0x7f0d001d;
		public static final int preview_desc = 0x7f0d0028;
		public static final int preview_img = 0x7f0d0029;
		public static final int preview_title = 0x7f0d0025;
		public static final int price = 0x7f0d0167;
		public static final int progressBar = 0x7f0d00f0;
		public static final int progressBar1 = 0x7f0d0038;
		public static final int progressbar_loading = 0x7f0d00aa;
		public static final int rating_label = 0x7f0d007e;
		public static final int recommend_layout = 0x7f0d002e;
		public static final int root = 0x7f0d0164;
		public static final int rootId = 0x7f0d0105;
		public static final int root_container = 0x7f0d000d;
		public static final int root_fragment = 0x7f0d006d;
		public static final int root_layout = 0x7f0d0062;
		public static final int sales = 0x7f0d0166;
		public static final int search_bannerContainer = 0x7f0d00b2;
		public static final int search_bar = 0x7f0d00a4;
		public static final int search_edit = 0x7f0d00a6;
		public static final int search_label = 0x7f0d0082;
		public static final int search_result_text = 0x7f0d00ab;
		public static final int search_weixin = 0x7f0d0081;
		public static final int settings_download_hint = 0x7f0d00c5;
		public static final int settings_emotion_btn_delete = 0x7f0d0089;
		public static final int settings_emotion_btn_download = 0x7f0d00c4;
		public static final int settings_emotion_btn_order = 0x7f0d0088;
		public static final int settings_emotion_btn_update = 0x7f0d00c8;
		public static final int settings_emotions_listview = 0x7f0d0044;
		public static final int share_label = 0x7f0d007a;
		public static final int share_to_friends = 0x7f0d0079;
		public static final int sharing_layout_title = 0x7f0d00de;
		public static final int skip_btn = 0x7f0d0075;
		public static final int small_window_layout = 0x7f0d0058;
		public static final int splash = 0x7f0d0162;
		public static final int splash_container = 0x7f0d000f;
		public static final int sticker_native_surface_view = 0x7f0d00eb;
		public static final int sticker_native_surface_view_container = 0x7f0d00ea;
		public static final int tab1 = 0x7f0d0041;
		public static final int tab2 = 0x7f0d0042;
		public static final int tab3 = 0x7f0d0043;
		public static final int tab_fragment = 0x7f0d0064;
		public static final int tabitem_more_layout = 0x7f0d00fb;
		public static final int tabitem_seprater = 0x7f0d00f8;
		public static final int text = 0x7f0d0034;
		public static final int textView = 0x7f0d00ee;
		public static final int text_title = 0x7f0d001e;
		public static final int text_weixin = 0x7f0d00d4;
		public static final int textview_version = 0x7f0d00dd;
		public static final int thumb_img = 0x7f0d0027;
		public static final int title = 0x7f0d0033;
		public static final int title1 = 0x7f0d00bd;
		public static final int title2 = 0x7f0d00c0;
		public static final int title_image = 0x7f0d00a0;
		public static final int title_layout = 0x7f0d005f;
		public static final int title_text = 0x7f0d00fc;
		public static final int triangle = 0x7f0d000b;
		public static final int tv_make = 0x7f0d0083;
		public static final int tv_more = 0x7f0d0040;
		public static final int tv_search = 0x7f0d006b;
		public static final int umeng_common_icon_view = 0x7f0d00fd;
		public static final int umeng_common_notification = 0x7f0d0101;
		public static final int umeng_common_notification_controller = 0x7f0d00fe;
		public static final int umeng_common_progress_bar = 0x7f0d0104;
		public static final int umeng_common_progress_text = 0x7f0d0103;
		public static final int umeng_common_rich_notification_cancel = 0x7f0d0100;
		public static final int umeng_common_rich_notification_continue = 0x7f0d00ff;
		public static final int umeng_common_title = 0x7f0d0102;
		public static final int umeng_fb_back = 0x7f0d010a;
		public static final int umeng_fb_contact_header = 0x7f0d0109;
		public static final int umeng_fb_contact_info = 0x7f0d010c;
		public static final int umeng_fb_contact_update_at = 0x7f0d010d;
		public static final int umeng_fb_conversation_contact_entry = 0x7f0d010f;
		public static final int umeng_fb_conversation_header = 0x7f0d010e;
		public static final int umeng_fb_conversation_list_wrapper = 0x7f0d0110;
		public static final int umeng_fb_conversation_umeng_logo = 0x7f0d0115;
		public static final int umeng_fb_list_reply_header = 0x7f0d0116;
		public static final int umeng_fb_reply_content = 0x7f0d0114;
		public static final int umeng_fb_reply_content_wrapper = 0x7f0d0112;
		public static final int umeng_fb_reply_date = 0x7f0d0117;
		public static final int umeng_fb_reply_list = 0x7f0d0111;
		public static final int umeng_fb_save = 0x7f0d010b;
		public static final int umeng_fb_send = 0x7f0d0113;
		public static final int umeng_xp_ScrollView = 0x7f0d0132;
		public static final int umeng_xp_actionBar = 0x7f0d011f;
		public static final int umeng_xp_ad_action_btn = 0x7f0d013c;
		public static final int umeng_xp_ad_action_btn_frame = 0x7f0d0139;
		public static final int umeng_xp_appIcon0 = 0x7f0d011b;
		public static final int umeng_xp_appname = 0x7f0d0130;
		public static final int umeng_xp_back = 0x7f0d0126;
		public static final int umeng_xp_banner = 0x7f0d012d;
		public static final int umeng_xp_banner_bg = 0x7f0d011a;
		public static final int umeng_xp_banner_more_txt = 0x7f0d013e;
		public static final int umeng_xp_bottom = 0x7f0d0125;
		public static final int umeng_xp_button = 0x7f0d0146;
		public static final int umeng_xp_cancel = 0x7f0d0120;
		public static final int umeng_xp_content = 0x7f0d013d;
		public static final int umeng_xp_content0 = 0x7f0d012c;
		public static final int umeng_xp_des = 0x7f0d013b;
		public static final int umeng_xp_des0 = 0x7f0d0133;
		public static final int umeng_xp_descript = 0x7f0d0148;
		public static final int umeng_xp_detail0 = 0x7f0d012e;
		public static final int umeng_xp_dev = 0x7f0d0131;
		public static final int umeng_xp_display_first = 0x7f0d0119;
		public static final int umeng_xp_display_second = 0x7f0d011d;
		public static final int umeng_xp_display_switch = 0x7f0d0118;
		public static final int umeng_xp_dlCon = 0x7f0d0141;
		public static final int umeng_xp_download = 0x7f0d012f;
		public static final int umeng_xp_download_popup_title = 0x7f0d0145;
		public static final int umeng_xp_flipper = 0x7f0d011c;
		public static final int umeng_xp_float_dialog_close = 0x7f0d014c;
		public static final int umeng_xp_float_dialog_content = 0x7f0d014b;
		public static final int umeng_xp_float_dialog_root = 0x7f0d014a;
		public static final int umeng_xp_gallery = 0x7f0d0150;
		public static final int umeng_xp_gallery_entity = 0x7f0d0155;
		public static final int umeng_xp_gallery_errorpage = 0x7f0d0158;
		public static final int umeng_xp_gallery_page_pointer = 0x7f0d0151;
		public static final int umeng_xp_gallery_pointer = 0x7f0d0156;
		public static final int umeng_xp_gallery_progress = 0x7f0d0157;
		public static final int umeng_xp_handler_grid_item_icon = 0x7f0d0152;
		public static final int umeng_xp_handler_grid_item_tv = 0x7f0d0153;
		public static final int umeng_xp_icon = 0x7f0d0137;
		public static final int umeng_xp_icon_area = 0x7f0d0136;
		public static final int umeng_xp_imagev = 0x7f0d0149;
		public static final int umeng_xp_large_gallery_item_imv = 0x7f0d0159;
		public static final int umeng_xp_large_gallery_item_progressbar = 0x7f0d015a;
		public static final int umeng_xp_list = 0x7f0d014e;
		public static final int umeng_xp_loading = 0x7f0d0123;
		public static final int umeng_xp_loading_progress = 0x7f0d0124;
		public static final int umeng_xp_loading_view = 0x7f0d0122;
		public static final int umeng_xp_message = 0x7f0d0140;
		public static final int umeng_xp_more = 0x7f0d0127;
		public static final int umeng_xp_name = 0x7f0d013a;
		public static final int umeng_xp_name0 = 0x7f0d012a;
		public static final int umeng_xp_new_tip = 0x7f0d0138;
		public static final int umeng_xp_ok = 0x7f0d0144;
		public static final int umeng_xp_open_type = 0x7f0d0154;
		public static final int umeng_xp_panelHeight = 0x7f0d013f;
		public static final int umeng_xp_pb = 0x7f0d0135;
		public static final int umeng_xp_photo = 0x7f0d0142;
		public static final int umeng_xp_recom = 0x7f0d015c;
		public static final int umeng_xp_rootId = 0x7f0d014d;
		public static final int umeng_xp_scroll_view_item_id = 0x7f0d015b;
		public static final int umeng_xp_size = 0x7f0d0143;
		public static final int umeng_xp_size0 = 0x7f0d012b;
		public static final int umeng_xp_template_content = 0x7f0d014f;
		public static final int umeng_xp_title = 0x7f0d0147;
		public static final int umeng_xp_titleContainer = 0x7f0d0129;
		public static final int umeng_xp_web_main = 0x7f0d011e;
		public static final int umeng_xp_webview = 0x7f0d015f;
		public static final int underline = 0x7f0d000c;
		public static final int vertical = 0x7f0d0009;
		public static final int viewPager = 0x7f0d004a;
		public static final int view_root = 0x7f0d00e9;
		public static final int waitloadingtextview = 0x7f0d0039;
		public static final int webView = 0x7f0d0121;
		public static final int webview = 0x7f0d0169;
		public static final int welcome_container = 0x7f0d009b;
		public static final int word1 = 0x7f0d00b6;
		public static final int word2 = 0x7f0d00b7;
		public static final int word3 = 0x7f0d00b8;
		public static final int word4 = 0x7f0d00b9;
		public static final int words_list = 0x7f0d00a8;
	}

	public static final class drawable {
		public static final int actionbar_back_indicator = 0x7f020000;
		public static final int actionbar_compat_background = 0x7f020001;
		public static final int actionbar_compat_logo = 0x7f020002;
		public static final int actionbar_compat_separator = 0x7f020003;
		public static final int actionsheet_black_button = 0x7f020004;
		public static final int actionsheet_black_button_selected = 0x7f020005;
		public static final int actionsheet_sendicon_avatar = 0x7f020006;
		public static final int actionsheet_sendicon_daochu = 0x7f020007;
		public static final int actionsheet_sendicon_favor = 0x7f020008;
		public static final int actionsheet_sendicon_qq = 0x7f020009;
		public static final int actionsheet_sendicon_qzone = 0x7f02000a;
		public static final int actionsheet_sendicon_sinaweibo = 0x7f02000b;
		public static final int actionsheet_sendicon_square = 0x7f02000c;
		public static final int actionsheet_sendicon_tencentweibo = 0x7f02000d;
		public static final int actionsheet_sendicon_weiixn = 0x7f02000e;
		public static final int adrecommend_normal_bg = 0x7f02000f;
		public static final int adrecommend_selected_bg = 0x7f020010;
		public static final int baitiao = 0x7f020011;
		public static final int bg_green = 0x7f020012;
		public static final int bg_green_center = 0x7f020013;
		public static final int bg_green_left = 0x7f020014;
		public static final int bg_green_right = 0x7f020015;
		public static final int bg_left_green = 0x7f020016;
		public static final int bg_left_white = 0x7f020017;
		public static final int bg_mid_green = 0x7f020018;
		public static final int bg_mid_white = 0x7f020019;
		public static final int bg_red = 0x7f02001a;
		public static final int bg_right_green = 0x7f02001b;
		public static final int bg_right_white = 0x7f02001c;
		public static final int bg_title_search = 0x7f02001d;
		public static final int bg_title_two_corn = 0x7f02001e;
		public static final int bg_white = 0x7f02001f;
		public static final int border = 0x7f020020;
		public static final int border_bg = 0x7f020021;
		public static final int bottom_bg = 0x7f020022;
		public static final int btn_bg_pressed = 0x7f020023;
		public static final int btn_bg_selected = 0x7f020024;
		public static final int btn_bind_normal = 0x7f020025;
		public static final int btn_bind_selected = 0x7f020026;
		public static final int btn_check_off_disable = 0x7f020027;
		public static final int btn_check_off_normal = 0x7f020028;
		public static final int btn_check_on_disable = 0x7f020029;
		public static final int btn_check_on_normal = 0x7f02002a;
		public static final int btn_close = 0x7f02002b;
		public static final int btn_make_money_normal = 0x7f02002c;
		public static final int btn_make_money_pressed = 0x7f02002d;
		public static final int btn_make_money_selector = 0x7f02002e;
		public static final int btn_send_normal = 0x7f02002f;
		public static final int btn_send_pressed = 0x7f020030;
		public static final int btn_shooter_selector = 0x7f020031;
		public static final int btn_sticker_close_normal = 0x7f020032;
		public static final int btn_sticker_close_pressed = 0x7f020033;
		public static final int btn_sticker_close_selector = 0x7f020034;
		public static final int btn_sticker_ok_normal = 0x7f020035;
		public static final int btn_sticker_ok_pressed = 0x7f020036;
		public static final int btn_sticker_ok_selector = 0x7f020037;
		public static final int btn_sticker_shoot_normal = 0x7f020038;
		public static final int btn_sticker_shoot_pressed = 0x7f020039;
		public static final int btn_sticker_switch_normal = 0x7f02003a;
		public static final int btn_sticker_switch_pressed = 0x7f02003b;
		public static final int btn_sticker_switch_selector = 0x7f02003c;
		public static final int btn_sticker_unlock_normal = 0x7f02003d;
		public static final int btn_sticker_unlock_pressed = 0x7f02003e;
		public static final int btn_sticker_unlock_selector = 0x7f02003f;
		public static final int btn_style_alert_dialog_background = 0x7f020040;
		public static final int btn_style_alert_dialog_button = 0x7f020041;
		public static final int btn_style_alert_dialog_button_normal = 0x7f020042;
		public static final int btn_style_alert_dialog_button_pressed = 0x7f020043;
		public static final int btn_style_alert_dialog_cancel = 0x7f020044;
		public static final int btn_style_alert_dialog_cancel_normal = 0x7f020045;
		public static final int btn_style_alert_dialog_special = 0x7f020046;
		public static final int btn_style_alert_dialog_special_normal = 0x7f020047;
		public static final int btn_style_alert_dialog_special_pressed = 0x7f020048;
		public static final int btn_style_one = 0x7f020049;
		public static final int btn_style_one_disabled = 0x7f02004a;
		public static final int btn_style_one_focused = 0x7f02004b;
		public static final int btn_style_one_normal = 0x7f02004c;
		public static final int btn_style_one_pressed = 0x7f02004d;
		public static final int close_normal = 0x7f02004e;
		public static final int close_press = 0x7f02004f;
		public static final int collect_bg = 0x7f020050;
		public static final int collected_bg = 0x7f020051;
		public static final int corners_bg = 0x7f020052;
		public static final int default_color = 0x7f020053;
		public static final int default_gray = 0x7f020054;
		public static final int delete_button_selector = 0x7f020055;
		public static final int dialog_bg = 0x7f020056;
		public static final int dialog_edit_bg = 0x7f020057;
		public static final int download_button_selector = 0x7f020058;
		public static final int download_cell_bg = 0x7f020059;
		public static final int download_no1 = 0x7f02005a;
		public static final int download_no2 = 0x7f02005b;
		public static final int download_no3 = 0x7f02005c;
		public static final int emotion_grid_text = 0x7f02005d;
		public static final int emotion_item_bg = 0x7f02005e;
		public static final int emotion_item_bg2 = 0x7f02005f;
		public static final int enter_normal = 0x7f020060;
		public static final int enter_pressed = 0x7f020061;
		public static final int expression_btn_bg_normal = 0x7f020062;
		public static final int expression_btn_bg_selected = 0x7f020063;
		public static final int expression_collection = 0x7f020064;
		public static final int expression_default = 0x7f020065;
		public static final int expression_more = 0x7f020066;
		public static final int expression_setting = 0x7f020067;
		public static final int feedback_sep = 0x7f020068;
		public static final int float_notice_dialog_bg = 0x7f020069;
		public static final int float_notice_dialog_button_bg = 0x7f02006a;
		public static final int float_notice_dialog_button_bg_normal = 0x7f02006b;
		public static final int float_notice_dialog_button_bg_pressed = 0x7f02006c;
		public static final int floaticon = 0x7f02006d;
		public static final int floaticon2 = 0x7f02006e;
		public static final int floating_bg = 0x7f02006f;
		public static final int gaoxiao_guide = 0x7f020070;
		public static final int gaoxiao_title = 0x7f020071;
		public static final int good_arrow = 0x7f020072;
		public static final int good_enter = 0x7f020073;
		public static final int good_eye = 0x7f020074;
		public static final int good_line = 0x7f020075;
		public static final int good_row1 = 0x7f020076;
		public static final int good_row2 = 0x7f020077;
		public static final int good_title = 0x7f020078;
		public static final int header_all_gifs = 0x7f020079;
		public static final int header_recommand_gifs = 0x7f02007a;
		public static final int heart_button_selector = 0x7f02007b;
		public static final int help0 = 0x7f02007c;
		public static final int help1 = 0x7f02007d;
		public static final int help2 = 0x7f02007e;
		public static final int help3 = 0x7f02007f;
		public static final int help4 = 0x7f020080;
		public static final int help5 = 0x7f020081;
		public static final int home_btn_cancel_normal = 0x7f020082;
		public static final int home_btn_cancel_pressed = 0x7f020083;
		public static final int home_btn_search_normal = 0x7f020084;
		public static final int home_btn_search_pressed = 0x7f020085;
		public static final int home_btn_settings_normal = 0x7f020086;
		public static final int home_btn_settings_pressed = 0x7f020087;
		public static final int home_btn_share_normal = 0x7f020088;
		public static final int home_btn_share_pressed = 0x7f020089;
		public static final int home_button_bar_bg = 0x7f02008a;
		public static final int home_button_bar_spliter = 0x7f02008b;
		public static final int home_button_fromwx_selected = 0x7f02008c;
		public static final int home_button_selected = 0x7f02008d;
		public static final int home_content_bg = 0x7f02008e;
		public static final int home_heart_normal = 0x7f02008f;
		public static final int home_heart_pressed = 0x7f020090;
		public static final int home_paper = 0x7f020091;
		public static final int home_seprater = 0x7f020092;
		public static final int home_tab_bg = 0x7f020093;
		public static final int ic_dialog_alert = 0x7f020094;
		public static final int ic_launcher = 0x7f020095;
		public static final int ic_title_home_default = 0x7f020096;
		public static final int ic_title_refresh_default = 0x7f020097;
		public static final int ic_title_share_default = 0x7f020098;
		public static final int icon = 0x7f020099;
		public static final int icon_bubble_normal = 0x7f02009a;
		public static final int icon_bubble_pressed = 0x7f02009b;
		public static final int icon_show_normal = 0x7f02009c;
		public static final int icon_show_pressed = 0x7f02009d;
		public static final int icon_sound_normal = 0x7f02009e;
		public static final int icon_sound_pressed = 0x7f02009f;
		public static final int icon_xuan_normal = 0x7f0200a0;
		public static final int icon_xuan_pressed = 0x7f0200a1;
		public static final int install_bg_bubble = 0x7f0200a2;
		public static final int install_bg_show = 0x7f0200a3;
		public static final int install_bg_sound = 0x7f0200a4;
		public static final int install_bg_xuan = 0x7f0200a5;
		public static final int install_button_bg = 0x7f0200a6;
		public static final int install_normal = 0x7f0200a7;
		public static final int install_pressed = 0x7f0200a8;
		public static final int jpush_notification_icon = 0x7f0200a9;
		public static final int left_normal = 0x7f0200aa;
		public static final int left_press = 0x7f0200ab;
		public static final int left_selected = 0x7f0200ac;
		public static final int line = 0x7f0200ad;
		public static final int loading = 0x7f0200ae;
		public static final int lover_guide = 0x7f0200af;
		public static final int lover_title = 0x7f0200b0;
		public static final int lover_title_sep = 0x7f0200b1;
		public static final int make_lover = 0x7f0200b2;
		public static final int make_worldcup = 0x7f0200b3;
		public static final int make_zhuanshu = 0x7f0200b4;
		public static final int manage_delete_normal = 0x7f0200b5;
		public static final int manage_delete_pressed = 0x7f0200b6;
		public static final int manage_order_finish_normal = 0x7f0200b7;
		public static final int manage_order_finish_pressed = 0x7f0200b8;
		public static final int manage_order_normal = 0x7f0200b9;
		public static final int manage_order_pressed = 0x7f0200ba;
		public static final int manage_orderbar_normal = 0x7f0200bb;
		public static final int manage_orderbar_pressed = 0x7f0200bc;
		public static final int manage_title = 0x7f0200bd;
		public static final int middle_normal = 0x7f0200be;
		public static final int middle_normal_new = 0x7f0200bf;
		public static final int middle_press = 0x7f0200c0;
		public static final int middle_selected = 0x7f0200c1;
		public static final int mm_trans = 0x7f0200c2;
		public static final int more_ad = 0x7f0200c3;
		public static final int more_delete_normal = 0x7f0200c4;
		public static final int more_delete_pressed = 0x7f0200c5;
		public static final int more_download_normal = 0x7f0200c6;
		public static final int more_download_pressed = 0x7f0200c7;
		public static final int more_listview_seprator = 0x7f0200c8;
		public static final int more_thumb_bg = 0x7f0200c9;
		public static final int more_update_normal = 0x7f0200ca;
		public static final int more_update_pressed = 0x7f0200cb;
		public static final int navigation = 0x7f0200cc;
		public static final int nd_icon_notify = 0x7f0200cd;
		public static final int notify = 0x7f0200ce;
		public static final int notify1 = 0x7f0200cf;
		public static final int notify2 = 0x7f0200d0;
		public static final int notify3 = 0x7f0200d1;
		public static final int notify4 = 0x7f0200d2;
		public static final int page0 = 0x7f0200d3;
		public static final int page1 = 0x7f0200d4;
		public static final int page_indicator_bg = 0x7f0200d5;
		public static final int page_indicator_focused = 0x7f0200d6;
		public static final int page_indicator_unfocused = 0x7f0200d7;
		public static final int photo_editbg = 0x7f0200d8;
		public static final int photo_guide = 0x7f0200d9;
		public static final int photo_icon = 0x7f0200da;
		public static final int photo_title = 0x7f0200db;
		public static final int preview_bg = 0x7f0200dc;
		public static final int preview_close = 0x7f0200dd;
		public static final int preview_close_press = 0x7f0200de;
		public static final int preview_line = 0x7f0200df;
		public static final int qutu = 0x7f0200e0;
		public static final int recent_color = 0x7f0200e1;
		public static final int recent_gray = 0x7f0200e2;
		public static final int recommend_bg = 0x7f0200e3;
		public static final int red_dot = 0x7f0200e4;
		public static final int right_normal = 0x7f0200e5;
		public static final int right_press = 0x7f0200e6;
		public static final int right_selected = 0x7f0200e7;
		public static final int search_arrow = 0x7f0200e8;
		public static final int search_btn_bg_normal = 0x7f0200e9;
		public static final int search_btn_bg_pressed = 0x7f0200ea;
		public static final int search_btn_img_normal = 0x7f0200eb;
		public static final int search_btn_img_pressed = 0x7f0200ec;
		public static final int search_button2_normal = 0x7f0200ed;
		public static final int search_button_disable = 0x7f0200ee;
		public static final int search_button_normal = 0x7f0200ef;
		public static final int search_button_pressed = 0x7f0200f0;
		public static final int search_category_bg = 0x7f0200f1;
		public static final int search_close_normal = 0x7f0200f2;
		public static final int search_close_pressed = 0x7f0200f3;
		public static final int search_edit_bg = 0x7f0200f4;
		public static final int search_edit_bg2 = 0x7f0200f5;
		public static final int search_fromwx_bg = 0x7f0200f6;
		public static final int search_fromwx_button2_normal = 0x7f0200f7;
		public static final int search_fromwx_button_normal = 0x7f0200f8;
		public static final int search_fromwx_button_pressed = 0x7f0200f9;
		public static final int search_fromwx_edit_bg1 = 0x7f0200fa;
		public static final int search_fromwx_edit_bg2 = 0x7f0200fb;
		public static final int search_hotkey_bg = 0x7f0200fc;
		public static final int search_ico = 0x7f0200fd;
		public static final int selected_bg = 0x7f0200fe;
		public static final int selector_actionsheet_black_button = 0x7f0200ff;
		public static final int selector_btn_bind = 0x7f020100;
		public static final int selector_close_button = 0x7f020101;
		public static final int selector_emotion_mask = 0x7f020102;
		public static final int selector_enter_button = 0x7f020103;
		public static final int selector_home_btn_cancel = 0x7f020104;
		public static final int selector_home_btn_settings = 0x7f020105;
		public static final int selector_home_btn_share = 0x7f020106;
		public static final int selector_icon_bubble = 0x7f020107;
		public static final int selector_icon_show = 0x7f020108;
		public static final int selector_icon_sound = 0x7f020109;
		public static final int selector_icon_xuan = 0x7f02010a;
		public static final int selector_install_btn = 0x7f02010b;
		public static final int selector_left_tab = 0x7f02010c;
		public static final int selector_list_down_button = 0x7f02010d;
		public static final int selector_list_middle_button = 0x7f02010e;
		public static final int selector_list_more_button = 0x7f02010f;
		public static final int selector_list_single_button = 0x7f020110;
		public static final int selector_list_up_button = 0x7f020111;
		public static final int selector_manage_delete = 0x7f020112;
		public static final int selector_manage_order = 0x7f020113;
		public static final int selector_manage_orderbar = 0x7f020114;
		public static final int selector_middle_tab = 0x7f020115;
		public static final int selector_middle_tabnew = 0x7f020116;
		public static final int selector_nav_button_back = 0x7f020117;
		public static final int selector_nav_button_search = 0x7f020118;
		public static final int selector_nav_button_send = 0x7f020119;
		public static final int selector_preview_close = 0x7f02011a;
		public static final int selector_right_tab = 0x7f02011b;
		public static final int selector_search_button = 0x7f02011c;
		public static final int selector_search_button2 = 0x7f02011d;
		public static final int selector_search_buttonbg = 0x7f02011e;
		public static final int selector_search_clear_button = 0x7f02011f;
		public static final int selector_search_fromwx_button = 0x7f020120;
		public static final int selector_search_fromwx_button2 = 0x7f020121;
		public static final int selector_send_button = 0x7f020122;
		public static final int selector_skip_btn = 0x7f020123;
		public static final int selector_stickerme_start = 0x7f020124;
		public static final int selector_stickerme_start_fromwx = 0x7f020125;
		public static final int selector_webview_share = 0x7f020126;
		public static final int setting_ico_010 = 0x7f020127;
		public static final int setting_ico_011 = 0x7f020128;
		public static final int setting_ico_04 = 0x7f020129;
		public static final int setting_ico_05 = 0x7f02012a;
		public static final int setting_ico_06 = 0x7f02012b;
		public static final int setting_ico_07 = 0x7f02012c;
		public static final int setting_ico_08 = 0x7f02012d;
		public static final int setting_ico_09 = 0x7f02012e;
		public static final int settings_accessibility = 0x7f02012f;
		public static final int settings_arrow = 0x7f020130;
		public static final int settings_btn_down_normal = 0x7f020131;
		public static final int settings_btn_down_pressed = 0x7f020132;
		public static final int settings_btn_middle_normal = 0x7f020133;
		public static final int settings_btn_middle_pressed = 0x7f020134;
		public static final int settings_btn_more_normal = 0x7f020135;
		public static final int settings_btn_more_pressed = 0x7f020136;
		public static final int settings_btn_single_normal = 0x7f020137;
		public static final int settings_btn_single_pressed = 0x7f020138;
		public static final int settings_btn_up_normal = 0x7f020139;
		public static final int settings_btn_up_pressed = 0x7f02013a;
		public static final int settings_check = 0x7f02013b;
		public static final int settings_feedback = 0x7f02013c;
		public static final int settings_float = 0x7f02013d;
		public static final int settings_help = 0x7f02013e;
		public static final int settings_manage = 0x7f02013f;
		public static final int settings_more = 0x7f020140;
		public static final int settings_more_bg = 0x7f020141;
		public static final int settings_more_new = 0x7f020142;
		public static final int settings_moreapp = 0x7f020143;
		public static final int settings_nav_button_normal = 0x7f020144;
		public static final int settings_nav_button_pressed = 0x7f020145;
		public static final int settings_push = 0x7f020146;
		public static final int settings_qqhelp = 0x7f020147;
		public static final int settings_qzone = 0x7f020148;
		public static final int settings_rating = 0x7f020149;
		public static final int settings_recommend = 0x7f02014a;
		public static final int settings_repair = 0x7f02014b;
		public static final int settings_sina = 0x7f02014c;
		public static final int settings_title = 0x7f02014d;
		public static final int settings_watch1 = 0x7f02014e;
		public static final int settings_watch2 = 0x7f02014f;
		public static final int shape_float_content = 0x7f020150;
		public static final int shape_float_tab = 0x7f020151;
		public static final int shape_float_title = 0x7f020152;
		public static final int share_gif_bg = 0x7f020153;
		public static final int share_icon = 0x7f020154;
		public static final int share_text_bg = 0x7f020155;
		public static final int share_title = 0x7f020156;
		public static final int shootbg1 = 0x7f020157;
		public static final int shop2_gray = 0x7f020158;
		public static final int shop_color = 0x7f020159;
		public static final int shop_gray = 0x7f02015a;
		public static final int skip_normal = 0x7f02015b;
		public static final int skip_pressed = 0x7f02015c;
		public static final int splash = 0x7f02015d;
		public static final int splash_bottom = 0x7f02015e;
		public static final int splash_bottom_360 = 0x7f02015f;
		public static final int splash_pro = 0x7f020160;
		public static final int spot_dialog_bg = 0x7f020161;
		public static final int sticker2_gray = 0x7f020162;
		public static final int sticker_account_frame = 0x7f020163;
		public static final int sticker_add = 0x7f020164;
		public static final int sticker_close = 0x7f020165;
		public static final int sticker_color = 0x7f020166;
		public static final int sticker_delete = 0x7f020167;
		public static final int sticker_filter_sep = 0x7f020168;
		public static final int sticker_finish = 0x7f020169;
		public static final int sticker_gray = 0x7f02016a;
		public static final int sticker_lock = 0x7f02016b;
		public static final int sticker_money_add = 0x7f02016c;
		public static final int sticker_money_frame = 0x7f02016d;
		public static final int sticker_money_friends = 0x7f02016e;
		public static final int sticker_money_logo = 0x7f02016f;
		public static final int sticker_money_rating = 0x7f020170;
		public static final int sticker_money_share = 0x7f020171;
		public static final int sticker_money_weixin = 0x7f020172;
		public static final int sticker_progressbar = 0x7f020173;
		public static final int sticker_shooter_frame = 0x7f020174;
		public static final int sticker_title = 0x7f020175;
		public static final int sticker_title2 = 0x7f020176;
		public static final int stickerme_guide = 0x7f020177;
		public static final int stickerme_start_disabled = 0x7f020178;
		public static final int stickerme_start_disabled_fromwx = 0x7f020179;
		public static final int stickerme_start_normal = 0x7f02017a;
		public static final int stickerme_start_normal_fromwx = 0x7f02017b;
		public static final int stickerme_start_pressed = 0x7f02017c;
		public static final int stickerme_start_pressed_fromwx = 0x7f02017d;
		public static final int story_title = 0x7f02017e;
		public static final int stripes = 0x7f02017f;
		public static final int svprogresshud_bg = 0x7f020180;
		public static final int switch_off = 0x7f020181;
		public static final int switch_on = 0x7f020182;
		public static final int tab_fromwx_array_left = 0x7f020183;
		public static final int tab_fromwx_array_right = 0x7f020184;
		public static final int tab_fromwx_bg = 0x7f020185;
		public static final int tabbar_blue = 0x7f020186;
		public static final int tabbar_red = 0x7f020187;
		public static final int tabbar_yellow = 0x7f020188;
		public static final int text12 = 0x7f020189;
		public static final int tiledstripes = 0x7f02018a;
		public static final int tips_arrow = 0x7f02018b;
		public static final int title_download = 0x7f02018c;
		public static final int title_text = 0x7f02018d;
		public static final int top_bg = 0x7f02018e;
		public static final int tv_seprater = 0x7f02018f;
		public static final int tv_seprater_tile = 0x7f020190;

		public static final int umeng_ad2_gray = 0x7f020191;
		public static final int umeng_ad_color = 0x7f020192;
		public static final int umeng_ad_gray = 0x7f020193;
		public static final int umeng_analytics = 0x7f020194;
		public static final int umeng_common_gradient_green = 0x7f020195;
		public static final int umeng_common_gradient_orange = 0x7f020196;
		public static final int umeng_common_gradient_red = 0x7f020197;
		public static final int umeng_example_xp_action_refresh = 0x7f020198;
		public static final int umeng_example_xp_shape_gradient_grey_list = 0x7f020199;
		public static final int umeng_fb_arrow_right = 0x7f02019a;
		public static final int umeng_fb_back_normal = 0x7f02019b;
		public static final int umeng_fb_back_selected = 0x7f02019c;
		public static final int umeng_fb_back_selector = 0x7f02019d;
		public static final int umeng_fb_bar_bg = 0x7f02019e;
		public static final int umeng_fb_btn_bg_selector = 0x7f02019f;
		public static final int umeng_fb_conversation_bg = 0x7f0201a0;
		public static final int umeng_fb_gradient_green = 0x7f0201a1;
		public static final int umeng_fb_gradient_orange = 0x7f0201a2;
		public static final int umeng_fb_gray_frame = 0x7f0201a3;
		public static final int umeng_fb_list_item = 0x7f0201a4;
		public static final int umeng_fb_list_item_pressed = 0x7f0201a5;
		public static final int umeng_fb_list_item_selector = 0x7f0201a6;
		public static final int umeng_fb_logo = 0x7f0201a7;
		public static final int umeng_fb_point_new = 0x7f0201a8;
		public static final int umeng_fb_point_normal = 0x7f0201a9;
		public static final int umeng_fb_reply_left_bg = 0x7f0201aa;
		public static final int umeng_fb_reply_right_bg = 0x7f0201ab;
		public static final int umeng_fb_see_list_normal = 0x7f0201ac;
		public static final int umeng_fb_see_list_pressed = 0x7f0201ad;
		public static final int umeng_fb_see_list_selector = 0x7f0201ae;
		public static final int umeng_fb_statusbar_icon = 0x7f0201af;
		public static final int umeng_fb_submit_selector = 0x7f0201b0;
		public static final int umeng_fb_tick_normal = 0x7f0201b1;
		public static final int umeng_fb_tick_selected = 0x7f0201b2;
		public static final int umeng_fb_tick_selector = 0x7f0201b3;
		public static final int umeng_fb_top_banner = 0x7f0201b4;
		public static final int umeng_fb_user_bubble = 0x7f0201b5;
		public static final int umeng_fb_write_normal = 0x7f0201b6;
		public static final int umeng_fb_write_pressed = 0x7f0201b7;
		public static final int umeng_fb_write_selector = 0x7f0201b8;
		public static final int umeng_strock_bg_1 = 0x7f0201b9;
		public static final int umeng_xp_ad_action_bg = 0x7f0201ba;
		public static final int umeng_xp_ad_action_bg_clicked = 0x7f0201bb;
		public static final int umeng_xp_ad_action_bg_selector = 0x7f0201bc;
		public static final int umeng_xp_ad_action_browse = 0x7f0201bd;
		public static final int umeng_xp_ad_action_browse_clicked = 0x7f0201be;
		public static final int umeng_xp_ad_action_browse_selector = 0x7f0201bf;
		public static final int umeng_xp_ad_action_download = 0x7f0201c0;
		public static final int umeng_xp_ad_action_download_clicked = 0x7f0201c1;
		public static final int umeng_xp_ad_action_download_selector = 0x7f0201c2;
		public static final int umeng_xp_ad_action_open = 0x7f0201c3;
		public static final int umeng_xp_ad_action_open_clicked = 0x7f0201c4;
		public static final int umeng_xp_ad_action_open_selector = 0x7f0201c5;
		public static final int umeng_xp_ad_action_phone = 0x7f0201c6;
		public static final int umeng_xp_ad_action_phone_clicked = 0x7f0201c7;
		public static final int umeng_xp_ad_action_phone_selector = 0x7f0201c8;
		public static final int umeng_xp_back = 0x7f0201c9;
		public static final int umeng_xp_back_button = 0x7f0201ca;
		public static final int umeng_xp_back_button_normal = 0x7f0201cb;
		public static final int umeng_xp_back_button_selected = 0x7f0201cc;
		public static final int umeng_xp_back_click = 0x7f0201cd;
		public static final int umeng_xp_banner_grey = 0x7f0201ce;
		public static final int umeng_xp_btn_gradient_dark_grey = 0x7f0201cf;
		public static final int umeng_xp_btn_gradient_grey = 0x7f0201d0;
		public static final int umeng_xp_button_cancel = 0x7f0201d1;
		public static final int umeng_xp_button_cancel_click = 0x7f0201d2;
		public static final int umeng_xp_button_cancel_selector = 0x7f0201d3;
		public static final int umeng_xp_button_download = 0x7f0201d4;
		public static final int umeng_xp_button_download_click = 0x7f0201d5;
		public static final int umeng_xp_button_download_selector = 0x7f0201d6;
		public static final int umeng_xp_container_banner_background_selector = 0x7f0201d7;
		public static final int umeng_xp_darkbg = 0x7f0201d8;
		public static final int umeng_xp_detail = 0x7f0201d9;
		public static final int umeng_xp_detail365 = 0x7f0201da;
		public static final int umeng_xp_detail_bg = 0x7f0201db;
		public static final int umeng_xp_download_dialog_bg = 0x7f0201dc;
		public static final int umeng_xp_download_dialog_close = 0x7f0201dd;
		public static final int umeng_xp_download_dialog_close_clicked = 0x7f0201de;
		public static final int umeng_xp_download_dialog_close_selector = 0x7f0201df;
		public static final int umeng_xp_download_gradient_grey = 0x7f0201e0;
		public static final int umeng_xp_gradient_grey = 0x7f0201e1;
		public static final int umeng_xp_gradient_grey1 = 0x7f0201e2;
		public static final int umeng_xp_gradient_grey2 = 0x7f0201e3;
		public static final int umeng_xp_greenbg_selector = 0x7f0201e4;
		public static final int umeng_xp_handler_rc = 0x7f0201e5;
		public static final int umeng_xp_highlight_banner_background_selector = 0x7f0201e6;
		public static final int umeng_xp_highlight_banner_bg = 0x7f0201e7;
		public static final int umeng_xp_highlight_footview_dashed_line = 0x7f0201e8;
		public static final int umeng_xp_highlight_footview_loading = 0x7f0201e9;
		public static final int umeng_xp_highlight_item_bg = 0x7f0201ea;
		public static final int umeng_xp_highlight_item_bg_clicked = 0x7f0201eb;
		public static final int umeng_xp_highlight_item_bg_selector = 0x7f0201ec;
		public static final int umeng_xp_horizontal_divider = 0x7f0201ed;
		public static final int umeng_xp_icon_background = 0x7f0201ee;
		public static final int umeng_xp_icon_background_clicked = 0x7f0201ef;
		public static final int umeng_xp_icon_background_selector = 0x7f0201f0;
		public static final int umeng_xp_kaijuan_bg = 0x7f0201f1;
		public static final int umeng_xp_large_gallery_failed = 0x7f0201f2;
		public static final int umeng_xp_large_gallery_item_bg = 0x7f0201f3;
		public static final int umeng_xp_link_radius_shape = 0x7f0201f4;
		public static final int umeng_xp_list_item_text_selector = 0x7f0201f5;
		public static final int umeng_xp_loading = 0x7f0201f6;
		public static final int umeng_xp_loading_seek = 0x7f0201f7;
		public static final int umeng_xp_more_bottom = 0x7f0201f8;
		public static final int umeng_xp_more_top = 0x7f0201f9;
		public static final int umeng_xp_new_tip = 0x7f0201fa;
		public static final int umeng_xp_new_tip_bg = 0x7f0201fb;
		public static final int umeng_xp_new_tip_button = 0x7f0201fc;
		public static final int umeng_xp_normal_banner_background_selector = 0x7f0201fd;
		public static final int umeng_xp_point_normal = 0x7f0201fe;
		public static final int umeng_xp_point_selected = 0x7f0201ff;
		public static final int umeng_xp_progressbar = 0x7f020200;
		public static final int umeng_xp_radius_shape = 0x7f020201;
		public static final int umeng_xp_recommend_titile_bg = 0x7f020202;
		public static final int umeng_xp_recoright = 0x7f020203;
		public static final int umeng_xp_seek = 0x7f020204;
		public static final int umeng_xp_seek_bg = 0x7f020205;
		public static final int umeng_xp_selector_back = 0x7f020206;
		public static final int umeng_xp_selector_cancel = 0x7f020207;
		public static final int umeng_xp_selector_download = 0x7f020208;
		public static final int umeng_xp_shadow_bg = 0x7f020209;
		public static final int umeng_xp_shape_conner_blackish_green = 0x7f02020a;
		public static final int umeng_xp_shape_conner_green = 0x7f02020b;
		public static final int umeng_xp_shape_gradient_blue = 0x7f02020c;
		public static final int umeng_xp_shape_gradient_blue_container = 0x7f02020d;
		public static final int umeng_xp_shape_gradient_blue_v2 = 0x7f02020e;
		public static final int umeng_xp_shape_gradient_gray_stroke = 0x7f02020f;
		public static final int umeng_xp_shape_gradient_grey_0 = 0x7f020210;
		public static final int umeng_xp_shape_gradient_grey_1 = 0x7f020211;
		public static final int umeng_xp_shape_gradient_grey_2 = 0x7f020212;
		public static final int umeng_xp_shape_gradient_grey_3 = 0x7f020213;
		public static final int umeng_xp_shape_gradient_grey_4 = 0x7f020214;
		public static final int umeng_xp_shape_gradient_grey_5 = 0x7f020215;
		public static final int umeng_xp_shape_gradient_grey_7 = 0x7f020216;
		public static final int umeng_xp_shape_gradient_grey_list = 0x7f020217;
		public static final int umeng_xp_shape_grey = 0x7f020218;
		public static final int umeng_xp_standalone_bg = 0x7f020219;
		public static final int umeng_xp_strock_bg_1 = 0x7f02021a;
		public static final int umeng_xp_vertical_divider = 0x7f02021b;
		public static final int umeng_xp_x_button = 0x7f02021c;
		public static final int umeng_xp_x_button_clicked = 0x7f02021d;
		public static final int umeng_xp_x_button_selector = 0x7f02021e;
		public static final int umeng_xp_zhanwei = 0x7f02021f;
		public static final int update_button_selector = 0x7f020220;
		public static final int vpi__tab_indicator = 0x7f020221;
		public static final int vpi__tab_selected_focused_holo = 0x7f020222;
		public static final int vpi__tab_selected_holo = 0x7f020223;
		public static final int vpi__tab_selected_pressed_holo = 0x7f020224;
		public static final int vpi__tab_unselected_focused_holo = 0x7f020225;
		public static final int vpi__tab_unselected_holo = 0x7f020226;
		public static final int vpi__tab_unselected_pressed_holo = 0x7f020227;
		public static final int webview_share_normal = 0x7f020228;
		public static final int webview_share_pressed = 0x7f020229;
		public static final int weibosdk_dialog_bg = 0x7f02022a;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f080000;

		public static final int BasicTextSize = 0x7f080001;
		public static final int ChattingContentMinHeight = 0x7f080002;
		public static final int ChattingTextSize = 0x7f080003;
		public static final int ConversationItemHeight = 0x7f080004;
		public static final int LargeAvatarSize = 0x7f080005;
		public static final int LargeTextSize = 0x7f080006;
		public static final int LargestTextSize = 0x7f080007;
		public static final int PreferenceItemHeight = 0x7f080008;
		public static final int SmallTextSize = 0x7f080009;
		public static final int SmallerTextSize = 0x7f08000a;
		public static final int TitleTextSize = 0x7f08000b;
		public static final int activity_vertical_margin = 0x7f08000c;
		public static final int default_circle_indicator_radius = 0x7f08000d;
		public static final int default_circle_indicator_stroke_width = 0x7f08000e;
		public static final int default_line_indicator_gap_width = 0x7f08000f;
		public static final int default_line_indicator_line_width = 0x7f080010;
		public static final int default_line_indicator_stroke_width = 0x7f080011;
		public static final int default_title_indicator_clip_padding = 0x7f080012;
		public static final int default_title_indicator_footer_indicator_height = 0x7f080013;
		public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f080014;
		public static final int default_title_indicator_footer_line_height = 0x7f080015;
		public static final int default_title_indicator_footer_padding = 0x7f080016;
		public static final int default_title_indicator_text_size = 0x7f080017;
		public static final int default_title_indicator_title_padding = 0x7f080018;
		public static final int default_title_indicator_top_padding = 0x7f080019;
		public static final int weibosdk_dialog_bottom_margin = 0x7f08001a;
		public static final int weibosdk_dialog_left_margin = 0x7f08001b;
		public static final int weibosdk_dialog_right_margin = 0x7f08001c;
		public static final int weibosdk_dialog_top_margin = 0x7f08001d;
	}

	public static final class color {
		public static final int TextColor = 0x7f0a0000;
		public static final int bgColor = 0x7f0a0001;
		public static final int black = 0x7f0a0002;
		public static final int blue = 0x7f0a0003;
		public static final int common_bg = 0x7f0a0004;
		public static final int content_color = 0x7f0a0005;
		public static final int darkgrey = 0x7f0a0006;
		public static final int default_circle_indicator_fill_color = 0x7f0a0007;
		public static final int default_circle_indicator_page_color = 0x7f0a0008;
		public static final int default_circle_indicator_stroke_color = 0x7f0a0009;
		public static final int default_line_indicator_selected_color = 0x7f0a000a;
		public static final int default_line_indicator_unselected_color = 0x7f0a000b;
		public static final int default_title_indicator_footer_color = 0x7f0a000c;
		public static final int default_title_indicator_selected_color = 0x7f0a000d;
		public static final int default_title_indicator_text_color = 0x7f0a000e;
		public static final int default_underline_indicator_selected_color = 0x7f0a000f;
		public static final int dialog_title_blue = 0x7f0a0010;
		public static final int float_notice_text_btn = 0x7f0a0011;
		public static final int float_notice_text_hint = 0x7f0a0012;
		public static final int green = 0x7f0a0013;
		public static final int grey = 0x7f0a0014;
		public static final int half_transparent = 0x7f0a0015;
		public static final int lightgrey = 0x7f0a0016;
		public static final int lightransparent = 0x7f0a0017;
		public static final int make_title_btn_text = 0x7f0a002e;
		public static final int mm_btn_text = 0x7f0a002f;
		public static final int mm_style_one_btn_text = 0x7f0a0030;
		public static final int mm_style_two_btn_text = 0x7f0a0031;
		public static final int navpage = 0x7f0a0018;
		public static final int progress_bg = 0x7f0a0019;
		public static final int royalblue = 0x7f0a001a;
		public static final int search_bg = 0x7f0a001b;
		public static final int semitransparent = 0x7f0a001c;
		public static final int steelblue = 0x7f0a001d;
		public static final int tab_scroll_color = 0x7f0a001e;
		public static final int text_num_gray = 0x7f0a001f;
		public static final int title_blank_color = 0x7f0a0020;
		public static final int toasterro = 0x7f0a0021;
		public static final int transparent = 0x7f0a0022;
		public static final int umeng_fb_color_btn_normal = 0x7f0a0023;
		public static final int umeng_fb_color_btn_pressed = 0x7f0a0024;
		public static final int vpi__background_holo_dark = 0x7f0a0025;
		public static final int vpi__background_holo_light = 0x7f0a0026;
		public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f0a0027;
		public static final int vpi__bright_foreground_disabled_holo_light = 0x7f0a0028;
		public static final int vpi__bright_foreground_holo_dark = 0x7f0a0029;
		public static final int vpi__bright_foreground_holo_light = 0x7f0a002a;
		public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f0a002b;
		public static final int vpi__bright_foreground_inverse_holo_light = 0x7f0a002c;
		public static final int vpi__dark_theme = 0x7f0a0032;
		public static final int vpi__light_theme = 0x7f0a0033;
		public static final int white = 0x7f0a002d;
	}

	public static final class bool {
		public static final int default_circle_indicator_centered = 0x7f090000;
		public static final int default_circle_indicator_snap = 0x7f090001;
		public static final int default_line_indicator_centered = 0x7f090002;
		public static final int default_title_indicator_selected_bold = 0x7f090003;
		public static final int default_underline_indicator_fades = 0x7f090004;
	}

	public static final class attr {
		public static final int acalcheight = 0x7f01002b;
		public static final int aheight = 0x7f01002a;
		public static final int awidth = 0x7f010029;

		public static final int bg = 0x7f010025;

		public static final int camera_id = 0x7f010006;
		public static final int centered = 0x7f010000;
		public static final int click_remove_id = 0x7f01001c;
		public static final int clipPadding = 0x7f01002c;

		public static final int collapsed_height = 0x7f01000c;
		public static final int debugDraw = 0x7f010021;
		public static final int drag_enabled = 0x7f010016;
		public static final int drag_handle_id = 0x7f01001a;
		public static final int drag_scroll_start = 0x7f01000d;
		public static final int drag_start_mode = 0x7f010019;
		public static final int drop_animation_duration = 0x7f010015;
		public static final int fling_handle_id = 0x7f01001b;
		public static final int fadeDelay = 0x7f010037;
		public static final int fadeLength = 0x7f010038;
		public static final int fades = 0x7f010036;
		public static final int fillColor = 0x7f010007;
		public static final int float_alpha = 0x7f010012;
		public static final int float_background_color = 0x7f01000f;
		public static final int footerColor = 0x7f01002d;
		public static final int footerIndicatorHeight = 0x7f010030;
		public static final int footerIndicatorStyle = 0x7f01002f;
		public static final int footerIndicatorUnderlinePadding = 0x7f010031;
		public static final int footerLineHeight = 0x7f01002e;
		public static final int footerPadding = 0x7f010032;
		public static final int gapWidth = 0x7f010028;
		public static final int horizontalSpacing = 0x7f01001e;

		public static final int orientation = 0x7f010020;
		public static final int verticalSpacing = 0x7f01001f;

		public static final int layout_newLine = 0x7f010022;
		public static final int layout_horizontalSpacing = 0x7f010023;
		public static final int layout_verticalSpacing = 0x7f010024;
		public static final int lineWidth = 0x7f010027;
		public static final int max_drag_scroll_speed = 0x7f01000e;
		public static final int pageColor = 0x7f010008;
		public static final int radius = 0x7f010009;

		public static final int remove_animation_duration = 0x7f010014;
		public static final int remove_enabled = 0x7f010018;
		public static final int remove_mode = 0x7f010010;

		public static final int rotate = 0x7f010026;
		public static final int selectedBold = 0x7f010033;

		public static final int selectedColor = 0x7f010001;
		public static final int slide_shuffle_speed = 0x7f010013;
		public static final int show_fps = 0x7f010005;
		public static final int snap = 0x7f01000a;
		public static final int sort_enabled = 0x7f010017;
		public static final int src = 0x7f010004;
		public static final int strokeColor = 0x7f01000b;
		public static final int strokeWidth = 0x7f010002;
		public static final int titlePadding = 0x7f010034;
		public static final int topPadding = 0x7f010035;
		public static final int track_drag_sort = 0x7f010011;

		public static final int use_default_controller = 0x7f01001d;

		public static final int unselectedColor = 0x7f010003;

		public static final int vpiCirclePageIndicatorStyle = 0x7f010039;
		public static final int vpiLinePageIndicatorStyle = 0x7f01003a;
		public static final int vpiTabPageIndicatorStyle = 0x7f01003c;
		public static final int vpiTitlePageIndicatorStyle = 0x7f01003b;
		public static final int vpiUnderlinePageIndicatorStyle = 0x7f01003d;
	}

	public static final class anim {
		public static final int fade_in = 0x7f040000;
		public static final int fade_out = 0x7f040001;
		public static final int pop_in = 0x7f040002;
		public static final int pop_out = 0x7f040003;
		public static final int push_down_out = 0x7f040004;
		public static final int push_up_in = 0x7f040005;
		public static final int slide_left_in = 0x7f040006;
		public static final int slide_left_out = 0x7f040007;
		public static final int slide_right_in = 0x7f040008;
		public static final int slide_right_out = 0x7f040009;
		public static final int translate_left = 0x7f04000a;
		public static final int translate_right = 0x7f04000b;

		public static final int umeng_fb_slide_in_from_left = 0x7f04000c;
		public static final int umeng_fb_slide_in_from_right = 0x7f04000d;
		public static final int umeng_fb_slide_out_from_left = 0x7f04000e;
		public static final int umeng_fb_slide_out_from_right = 0x7f04000f;

		public static final int umeng_xp_fade_in = 0x7f040010;
		public static final int umeng_xp_fade_out = 0x7f040011;
		public static final int umeng_xp_large_gallery_in = 0x7f040012;
		public static final int umeng_xp_progressbar = 0x7f040013;
		public static final int umeng_xp_push_down_out = 0x7f040014;
		public static final int umeng_xp_push_up_in = 0x7f040015;
		public static final int umeng_xp_push_up_out = 0x7f040016;
		public static final int umeng_xp_slide_in_from_bottom = 0x7f040017;
		public static final int umeng_xp_slide_in_from_left = 0x7f040018;
		public static final int umeng_xp_slide_in_from_right = 0x7f040019;
		public static final int umeng_xp_slide_in_from_top = 0x7f04001a;
		public static final int umeng_xp_slide_out_from_bottom = 0x7f04001b;
		public static final int umeng_xp_slide_out_from_left = 0x7f04001c;
		public static final int umeng_xp_slide_out_from_right = 0x7f04001d;
		public static final int umeng_xp_slide_out_from_top = 0x7f04001e;

		public static final int umeng_xp_zoom_in = 0x7f04001f;
		public static final int umeng_xp_zoom_out = 0x7f040020;
		public static final int zoom_out_enter = 0x7f040021;
		public static final int zoom_out_exit = 0x7f040022;
		public static final int zoomin = 0x7f040023;
		public static final int zoomout = 0x7f040024;
	}
}
