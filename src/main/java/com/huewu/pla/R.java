package com.huewu.pla;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int absListViewStyle = 0x7f010000;
        public static final int accessibilityFocusable = 0x7f01004b;
        public static final int addStatesFromChildren = 0x7f010053;
        public static final int alpha = 0x7f01003b;
        public static final int alwaysDrawnWithCache = 0x7f010052;
        public static final int animateLayoutChanges = 0x7f01004c;
        public static final int animationCache = 0x7f010050;
        public static final int cacheColorHint = 0x7f01005c;
        public static final int choiceMode = 0x7f01005f;
        public static final int clickable = 0x7f01002d;
        public static final int clipChildren = 0x7f01004d;
        public static final int clipToPadding = 0x7f01004e;
        public static final int contentDescription = 0x7f010038;
        public static final int descendantFocusability = 0x7f010054;
        public static final int dividerHeight = 0x7f010061;
        public static final int drawSelectorOnTop = 0x7f010057;
        public static final int drawingCacheQuality = 0x7f010031;
        public static final int duplicateParentState = 0x7f010033;
        public static final int fadeScrollbars = 0x7f01001b;
        public static final int fadingEdge = 0x7f010025;
        public static final int fadingEdgeLength = 0x7f010027;
        public static final int fastScrollAlwaysVisible = 0x7f010060;
        public static final int fastScrollEnabled = 0x7f01005d;
        public static final int filterTouchesWhenObscured = 0x7f010030;
        public static final int fitsSystemWindows = 0x7f010017;
        public static final int focusable = 0x7f010014;
        public static final int focusableInTouchMode = 0x7f010015;
        public static final int footerDividersEnabled = 0x7f010063;
        public static final int hapticFeedbackEnabled = 0x7f010037;
        public static final int headerDividersEnabled = 0x7f010062;
        public static final int id = 0x7f01000b;
        public static final int importantForAccessibility = 0x7f01004a;
        public static final int isScrollContainer = 0x7f01001a;
        public static final int keepScreenOn = 0x7f010032;
        public static final int layerType = 0x7f010046;
        public static final int layoutAnimation = 0x7f01004f;
        public static final int layoutDirection = 0x7f010047;
        public static final int listSelector = 0x7f010056;
        public static final int listViewStyle = 0x7f010001;
        public static final int longClickable = 0x7f01002e;
        public static final int minHeight = 0x7f010034;
        public static final int minWidth = 0x7f010035;
        public static final int nextFocusDown = 0x7f01002b;
        public static final int nextFocusForward = 0x7f01002c;
        public static final int nextFocusLeft = 0x7f010028;
        public static final int nextFocusRight = 0x7f010029;
        public static final int nextFocusUp = 0x7f01002a;
        public static final int onClick = 0x7f010039;
        public static final int overScrollFooter = 0x7f010065;
        public static final int overScrollHeader = 0x7f010064;
        public static final int overScrollMode = 0x7f01003a;
        public static final int padding = 0x7f01000f;
        public static final int paddingBottom = 0x7f010013;
        public static final int paddingLeft = 0x7f010010;
        public static final int paddingRight = 0x7f010012;
        public static final int paddingTop = 0x7f010011;
        public static final int persistentDrawingCache = 0x7f010051;
        public static final int plaColumnNumber = 0x7f010002;
        public static final int plaColumnPaddingLeft = 0x7f010004;
        public static final int plaColumnPaddingRight = 0x7f010005;
        public static final int plaLandscapeColumnNumber = 0x7f010003;
        public static final int ptrArrowMarginRight = 0x7f010008;
        public static final int ptrHeight = 0x7f010006;
        public static final int ptrLastUpdateTextSize = 0x7f01000a;
        public static final int ptrSpinnerMarginRight = 0x7f010007;
        public static final int ptrTextSize = 0x7f010009;
        public static final int requiresFadingEdge = 0x7f010026;
        public static final int rotation = 0x7f010040;
        public static final int rotationX = 0x7f010041;
        public static final int rotationY = 0x7f010042;
        public static final int saveEnabled = 0x7f01002f;
        public static final int scaleX = 0x7f010043;
        public static final int scaleY = 0x7f010044;
        public static final int scrollX = 0x7f01000d;
        public static final int scrollY = 0x7f01000e;
        public static final int scrollbarAlwaysDrawHorizontalTrack = 0x7f010023;
        public static final int scrollbarAlwaysDrawVerticalTrack = 0x7f010024;
        public static final int scrollbarDefaultDelayBeforeFade = 0x7f01001d;
        public static final int scrollbarFadeDuration = 0x7f01001c;
        public static final int scrollbarSize = 0x7f01001e;
        public static final int scrollbarStyle = 0x7f010019;
        public static final int scrollbarThumbHorizontal = 0x7f01001f;
        public static final int scrollbarThumbVertical = 0x7f010020;
        public static final int scrollbarTrackHorizontal = 0x7f010021;
        public static final int scrollbarTrackVertical = 0x7f010022;
        public static final int scrollbars = 0x7f010018;
        public static final int scrollingCache = 0x7f010059;
        public static final int smoothScrollbar = 0x7f01005e;
        public static final int soundEffectsEnabled = 0x7f010036;
        public static final int splitMotionEvents = 0x7f010055;
        public static final int stackFromBottom = 0x7f010058;
        public static final int tag = 0x7f01000c;
        public static final int textAlignment = 0x7f010049;
        public static final int textDirection = 0x7f010048;
        public static final int textFilterEnabled = 0x7f01005a;
        public static final int transcriptMode = 0x7f01005b;
        public static final int transformPivotX = 0x7f01003e;
        public static final int transformPivotY = 0x7f01003f;
        public static final int translationX = 0x7f01003c;
        public static final int translationY = 0x7f01003d;
        public static final int verticalScrollbarPosition = 0x7f010045;
        public static final int visibility = 0x7f010016;
    }
    public static final class styleable {
        /** Attributes that can be used with a AbsListView.
           @see #AbsListView_cacheColorHint
           @see #AbsListView_choiceMode
           @see #AbsListView_drawSelectorOnTop
           @see #AbsListView_fastScrollAlwaysVisible
           @see #AbsListView_fastScrollEnabled
           @see #AbsListView_listSelector
           @see #AbsListView_scrollingCache
           @see #AbsListView_smoothScrollbar
           @see #AbsListView_stackFromBottom
           @see #AbsListView_textFilterEnabled
           @see #AbsListView_transcriptMode
         */
        public static final int[] AbsListView = {
            0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059,
            0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d,
            0x7f01005e, 0x7f01005f, 0x7f010060
        };
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#cacheColorHint}
         * attribute's value can be found in the {@link #AbsListView} array.
         *
         * @attr com.huewu.pla.R.attr.cacheColorHint
         */
        public static final int AbsListView_cacheColorHint = 6;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#choiceMode}
         * attribute's value can be found in the {@link #AbsListView} array.
         *
         * @attr com.huewu.pla.R.attr.choiceMode
         */
        public static final int AbsListView_choiceMode = 9;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#drawSelectorOnTop}
         * attribute's value can be found in the {@link #AbsListView} array.
         *
         * @attr com.huewu.pla.R.attr.drawSelectorOnTop
         */
        public static final int AbsListView_drawSelectorOnTop = 1;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#fastScrollAlwaysVisible}
         * attribute's value can be found in the {@link #AbsListView} array.
         *
         * @attr com.huewu.pla.R.attr.fastScrollAlwaysVisible
         */
        public static final int AbsListView_fastScrollAlwaysVisible = 10;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#fastScrollEnabled}
         * attribute's value can be found in the {@link #AbsListView} array.
         *
         * @attr com.huewu.pla.R.attr.fastScrollEnabled
         */
        public static final int AbsListView_fastScrollEnabled = 7;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#listSelector}
         * attribute's value can be found in the {@link #AbsListView} array.
         *
         * @attr com.huewu.pla.R.attr.listSelector
         */
        public static final int AbsListView_listSelector = 0;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#scrollingCache}
         * attribute's value can be found in the {@link #AbsListView} array.
         *
         * @attr com.huewu.pla.R.attr.scrollingCache
         */
        public static final int AbsListView_scrollingCache = 3;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#smoothScrollbar}
         * attribute's value can be found in the {@link #AbsListView} array.
         *
         * @attr com.huewu.pla.R.attr.smoothScrollbar
         */
        public static final int AbsListView_smoothScrollbar = 8;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#stackFromBottom}
         * attribute's value can be found in the {@link #AbsListView} array.
         *
         * @attr com.huewu.pla.R.attr.stackFromBottom
         */
        public static final int AbsListView_stackFromBottom = 2;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#textFilterEnabled}
         * attribute's value can be found in the {@link #AbsListView} array.
         *
         * @attr com.huewu.pla.R.attr.textFilterEnabled
         */
        public static final int AbsListView_textFilterEnabled = 4;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#transcriptMode}
         * attribute's value can be found in the {@link #AbsListView} array.
         *
         * @attr com.huewu.pla.R.attr.transcriptMode
         */
        public static final int AbsListView_transcriptMode = 5;
        /** Attributes that can be used with a ListView.
           @see #ListView_dividerHeight
           @see #ListView_footerDividersEnabled
           @see #ListView_headerDividersEnabled
           @see #ListView_overScrollFooter
           @see #ListView_overScrollHeader
         */
        public static final int[] ListView = {
            0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064,
            0x7f010065
        };
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#dividerHeight}
         * attribute's value can be found in the {@link #ListView} array.
         *
         * @attr com.huewu.pla.R.attr.dividerHeight
         */
        public static final int ListView_dividerHeight = 0;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#footerDividersEnabled}
         * attribute's value can be found in the {@link #ListView} array.
         *
         * @attr com.huewu.pla.R.attr.footerDividersEnabled
         */
        public static final int ListView_footerDividersEnabled = 2;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#headerDividersEnabled}
         * attribute's value can be found in the {@link #ListView} array.
         *
         * @attr com.huewu.pla.R.attr.headerDividersEnabled
         */
        public static final int ListView_headerDividersEnabled = 1;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#overScrollFooter}
         * attribute's value can be found in the {@link #ListView} array.
         *
         * @attr com.huewu.pla.R.attr.overScrollFooter
         */
        public static final int ListView_overScrollFooter = 4;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#overScrollHeader}
         * attribute's value can be found in the {@link #ListView} array.
         *
         * @attr com.huewu.pla.R.attr.overScrollHeader
         */
        public static final int ListView_overScrollHeader = 3;
        public static final int[] MultiColumnListView = {
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005
        };
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#plaColumnNumber}
         * attribute's value can be found in the {@link #MultiColumnListView} array.
         *
         * @attr com.huewu.pla.R.attr.plaColumnNumber
         */
        public static final int MultiColumnListView_plaColumnNumber = 0;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#plaColumnPaddingLeft}
         * attribute's value can be found in the {@link #MultiColumnListView} array.
         *
         * @attr com.huewu.pla.R.attr.plaColumnPaddingLeft
         */
        public static final int MultiColumnListView_plaColumnPaddingLeft = 2;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#plaColumnPaddingRight}
         * attribute's value can be found in the {@link #MultiColumnListView} array.
         *
         * @attr com.huewu.pla.R.attr.plaColumnPaddingRight
         */
        public static final int MultiColumnListView_plaColumnPaddingRight = 3;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#plaLandscapeColumnNumber}
         * attribute's value can be found in the {@link #MultiColumnListView} array.
         *
         * @attr com.huewu.pla.R.attr.plaLandscapeColumnNumber
         */
        public static final int MultiColumnListView_plaLandscapeColumnNumber = 1;
        public static final int[] PullToRefreshView = {
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a
        };
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#ptrArrowMarginRight}
         * attribute's value can be found in the {@link #PullToRefreshView} array.
         *
         * @attr com.huewu.pla.R.attr.ptrArrowMarginRight
         */
        public static final int PullToRefreshView_ptrArrowMarginRight = 2;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#ptrLastUpdateTextSize}
         * attribute's value can be found in the {@link #PullToRefreshView} array.
         *
         * @attr com.huewu.pla.R.attr.ptrLastUpdateTextSize
         */
        public static final int PullToRefreshView_ptrLastUpdateTextSize = 4;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#ptrSpinnerMarginRight}
         * attribute's value can be found in the {@link #PullToRefreshView} array.
         *
         * @attr com.huewu.pla.R.attr.ptrSpinnerMarginRight
         */
        public static final int PullToRefreshView_ptrSpinnerMarginRight = 1;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#ptrTextSize}
         * attribute's value can be found in the {@link #PullToRefreshView} array.
         *
         * @attr com.huewu.pla.R.attr.ptrTextSize
         */
        public static final int PullToRefreshView_ptrTextSize = 3;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#ptrHeight}
         * attribute's value can be found in the {@link #PullToRefreshView} array.
         *
         * @attr com.huewu.pla.R.attr.ptrHeight
         */
        public static final int PullToRefreshView_ptrHeight = 0;
        /** Attributes that can be used with a ViewGroup.
         @see #ViewGroup_addStatesFromChildren
         @see #ViewGroup_alwaysDrawnWithCache
         @see #ViewGroup_animateLayoutChanges
         @see #ViewGroup_animationCache
         @see #ViewGroup_clipChildren
         @see #ViewGroup_clipToPadding
         @see #ViewGroup_descendantFocusability
         @see #ViewGroup_layoutAnimation
         @see #ViewGroup_persistentDrawingCache
         @see #ViewGroup_splitMotionEvents
         @attr name com.huewu.pla:addStatesFromChildren
         @attr name com.huewu.pla:alwaysDrawnWithCache
         @attr name com.huewu.pla:animateLayoutChanges
         @attr name com.huewu.pla:animationCache
         @attr name com.huewu.pla:clipChildren
         @attr name com.huewu.pla:clipToPadding
         @attr name com.huewu.pla:descendantFocusability
         @attr name com.huewu.pla:layoutAnimation
         @attr name com.huewu.pla:persistentDrawingCache
         @attr name com.huewu.pla:splitMotionEvents
        */
        public static final int[] ViewGroup = {
            0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f,
            0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053,
            0x7f010054, 0x7f010055
        };
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#addStatesFromChildren}
         * attribute's value can be found in the {@link #ViewGroup} array.
         *
         * @attr com.huewu.pla.R.attr.addStatesFromChildren
         */
        public static final int ViewGroup_addStatesFromChildren = 7;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#alwaysDrawnWithCache}
         * attribute's value can be found in the {@link #ViewGroup} array.
         *
         * @attr com.huewu.pla.R.attr.alwaysDrawnWithCache
         */
        public static final int ViewGroup_alwaysDrawnWithCache = 6;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#animateLayoutChanges}
         * attribute's value can be found in the {@link #ViewGroup} array.
         *
         * @attr com.huewu.pla.R.attr.animateLayoutChanges
         */
        public static final int ViewGroup_animateLayoutChanges = 0;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#animationCache}
         * attribute's value can be found in the {@link #ViewGroup} array.
         *
         * @attr com.huewu.pla.R.attr.animationCache
         */
        public static final int ViewGroup_animationCache = 4;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#clipChildren}
         * attribute's value can be found in the {@link #ViewGroup} array.
         *
         * @attr com.huewu.pla.R.attr.clipChildren
         */
        public static final int ViewGroup_clipChildren = 1;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#clipToPadding}
         * attribute's value can be found in the {@link #ViewGroup} array.
         *
         * @attr com.huewu.pla.R.attr.clipToPadding
         */
        public static final int ViewGroup_clipToPadding = 2;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#descendantFocusability}
         * attribute's value can be found in the {@link #ViewGroup} array.
         *
         * @attr com.huewu.pla.R.attr.descendantFocusability
         */
        public static final int ViewGroup_descendantFocusability = 8;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#layoutAnimation}
         * attribute's value can be found in the {@link #ViewGroup} array.
         *
         * @attr com.huewu.pla.R.attr.layoutAnimation
         */
        public static final int ViewGroup_layoutAnimation = 3;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#persistentDrawingCache}
         * attribute's value can be found in the {@link #ViewGroup} array.
         *
         * @attr com.huewu.pla.R.attr.persistentDrawingCache
         */
        public static final int ViewGroup_persistentDrawingCache = 5;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#splitMotionEvents}
         * attribute's value can be found in the {@link #ViewGroup} array.
         *
         * @attr com.huewu.pla.R.attr.splitMotionEvents
         */
        public static final int ViewGroup_splitMotionEvents = 9;
        /** Attributes that can be used with a View.
           @see #View_accessibilityFocusable
           @see #View_alpha
           @see #View_clickable
           @see #View_contentDescription
           @see #View_drawingCacheQuality
           @see #View_duplicateParentState
           @see #View_fadeScrollbars
           @see #View_fadingEdge
           @see #View_fadingEdgeLength
           @see #View_filterTouchesWhenObscured
           @see #View_fitsSystemWindows
           @see #View_focusable
           @see #View_focusableInTouchMode
           @see #View_hapticFeedbackEnabled
           @see #View_id
           @see #View_importantForAccessibility
           @see #View_isScrollContainer
           @see #View_keepScreenOn
           @see #View_layerType
           @see #View_layoutDirection
           @see #View_longClickable
           @see #View_minHeight
           @see #View_minWidth
           @see #View_nextFocusDown
           @see #View_nextFocusForward
           @see #View_nextFocusLeft
           @see #View_nextFocusRight
           @see #View_nextFocusUp
           @see #View_onClick
           @see #View_overScrollMode
           @see #View_padding
           @see #View_paddingBottom
           @see #View_paddingLeft
           @see #View_paddingRight
           @see #View_paddingTop
           @see #View_requiresFadingEdge
           @see #View_rotation
           @see #View_rotationX
           @see #View_rotationY
           @see #View_saveEnabled
           @see #View_scaleX
           @see #View_scaleY
           @see #View_scrollX
           @see #View_scrollY
           @see #View_scrollbarAlwaysDrawHorizontalTrack
           @see #View_scrollbarAlwaysDrawVerticalTrack
           @see #View_scrollbarDefaultDelayBeforeFade
           @see #View_scrollbarFadeDuration
           @see #View_scrollbarSize
           @see #View_scrollbarStyle
           @see #View_scrollbarThumbHorizontal
           @see #View_scrollbarThumbVertical
           @see #View_scrollbarTrackHorizontal
           @see #View_scrollbarTrackVertical
           @see #View_scrollbars
           @see #View_soundEffectsEnabled
           @see #View_tag
           @see #View_textAlignment
           @see #View_textDirection
           @see #View_transformPivotX
           @see #View_transformPivotY
           @see #View_translationX
           @see #View_translationY
           @see #View_verticalScrollbarPosition
           @see #View_visibility
         */
        public static final int[] View = {
            0x010100da, 0x7f01000b, 0x7f01000c, 0x7f01000d,
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
            0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
            0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
            0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
            0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
            0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
            0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029,
            0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
            0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031,
            0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
            0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039,
            0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d,
            0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041,
            0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045,
            0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049,
            0x7f01004a, 0x7f01004b, 0x7f0100d1, 0x7f0100d2
        };
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#accessibilityFocusable}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.accessibilityFocusable
         */
        public static final int View_accessibilityFocusable = 65;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#alpha}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.alpha
         */
        public static final int View_alpha = 49;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#clickable}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.clickable
         */
        public static final int View_clickable = 35;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#contentDescription}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.contentDescription
         */
        public static final int View_contentDescription = 46;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#drawingCacheQuality}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.drawingCacheQuality
         */
        public static final int View_drawingCacheQuality = 39;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#duplicateParentState}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.duplicateParentState
         */
        public static final int View_duplicateParentState = 41;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#fadeScrollbars}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.fadeScrollbars
         */
        public static final int View_fadeScrollbars = 17;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#fadingEdge}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.fadingEdge
         */
        public static final int View_fadingEdge = 27;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#fadingEdgeLength}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.fadingEdgeLength
         */
        public static final int View_fadingEdgeLength = 29;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#filterTouchesWhenObscured}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.filterTouchesWhenObscured
         */
        public static final int View_filterTouchesWhenObscured = 38;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#fitsSystemWindows}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.fitsSystemWindows
         */
        public static final int View_fitsSystemWindows = 13;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#focusable}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.focusable
         */
        public static final int View_focusable = 10;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#focusableInTouchMode}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.focusableInTouchMode
         */
        public static final int View_focusableInTouchMode = 11;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#hapticFeedbackEnabled}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.hapticFeedbackEnabled
         */
        public static final int View_hapticFeedbackEnabled = 45;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#id}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.id
         */
        public static final int View_id = 1;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#importantForAccessibility}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.importantForAccessibility
         */
        public static final int View_importantForAccessibility = 64;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#isScrollContainer}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.isScrollContainer
         */
        public static final int View_isScrollContainer = 16;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#keepScreenOn}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.keepScreenOn
         */
        public static final int View_keepScreenOn = 40;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#layerType}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.layerType
         */
        public static final int View_layerType = 60;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#layoutDirection}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.layoutDirection
         */
        public static final int View_layoutDirection = 61;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#longClickable}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.longClickable
         */
        public static final int View_longClickable = 36;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#minHeight}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.minHeight
         */
        public static final int View_minHeight = 42;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#minWidth}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.minWidth
         */
        public static final int View_minWidth = 43;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#nextFocusDown}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.nextFocusDown
         */
        public static final int View_nextFocusDown = 33;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#nextFocusForward}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.nextFocusForward
         */
        public static final int View_nextFocusForward = 34;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#nextFocusLeft}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.nextFocusLeft
         */
        public static final int View_nextFocusLeft = 30;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#nextFocusRight}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.nextFocusRight
         */
        public static final int View_nextFocusRight = 31;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#nextFocusUp}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.nextFocusUp
         */
        public static final int View_nextFocusUp = 32;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#onClick}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.onClick
         */
        public static final int View_onClick = 47;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#overScrollMode}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.overScrollMode
         */
        public static final int View_overScrollMode = 48;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#padding}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.padding
         */
        public static final int View_padding = 5;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#paddingBottom}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.paddingBottom
         */
        public static final int View_paddingBottom = 9;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#paddingLeft}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.paddingLeft
         */
        public static final int View_paddingLeft = 6;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#paddingRight}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.paddingRight
         */
        public static final int View_paddingRight = 8;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#paddingTop}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.paddingTop
         */
        public static final int View_paddingTop = 7;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#requiresFadingEdge}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.requiresFadingEdge
         */
        public static final int View_requiresFadingEdge = 28;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#rotation}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.rotation
         */
        public static final int View_rotation = 54;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#rotationX}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.rotationX
         */
        public static final int View_rotationX = 55;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#rotationY}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.rotationY
         */
        public static final int View_rotationY = 56;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#saveEnabled}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.saveEnabled
         */
        public static final int View_saveEnabled = 37;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#scaleX}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.scaleX
         */
        public static final int View_scaleX = 57;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#scaleY}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.scaleY
         */
        public static final int View_scaleY = 58;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#scrollX}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.scrollX
         */
        public static final int View_scrollX = 3;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#scrollY}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.scrollY
         */
        public static final int View_scrollY = 4;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#scrollbarAlwaysDrawHorizontalTrack}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.scrollbarAlwaysDrawHorizontalTrack
         */
        public static final int View_scrollbarAlwaysDrawHorizontalTrack = 25;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#scrollbarAlwaysDrawVerticalTrack}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.scrollbarAlwaysDrawVerticalTrack
         */
        public static final int View_scrollbarAlwaysDrawVerticalTrack = 26;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#scrollbarDefaultDelayBeforeFade}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.scrollbarDefaultDelayBeforeFade
         */
        public static final int View_scrollbarDefaultDelayBeforeFade = 19;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#scrollbarFadeDuration}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.scrollbarFadeDuration
         */
        public static final int View_scrollbarFadeDuration = 18;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#scrollbarSize}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.scrollbarSize
         */
        public static final int View_scrollbarSize = 20;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#scrollbarStyle}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.scrollbarStyle
         */
        public static final int View_scrollbarStyle = 15;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#scrollbarThumbHorizontal}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.scrollbarThumbHorizontal
         */
        public static final int View_scrollbarThumbHorizontal = 21;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#scrollbarThumbVertical}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.scrollbarThumbVertical
         */
        public static final int View_scrollbarThumbVertical = 22;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#scrollbarTrackHorizontal}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.scrollbarTrackHorizontal
         */
        public static final int View_scrollbarTrackHorizontal = 23;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#scrollbarTrackVertical}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.scrollbarTrackVertical
         */
        public static final int View_scrollbarTrackVertical = 24;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#scrollbars}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.scrollbars
         */
        public static final int View_scrollbars = 14;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#soundEffectsEnabled}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.soundEffectsEnabled
         */
        public static final int View_soundEffectsEnabled = 44;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#tag}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.tag
         */
        public static final int View_tag = 2;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#textAlignment}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.textAlignment
         */
        public static final int View_textAlignment = 63;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#textDirection}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.textDirection
         */
        public static final int View_textDirection = 62;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#transformPivotX}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.transformPivotX
         */
        public static final int View_transformPivotX = 52;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#transformPivotY}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.transformPivotY
         */
        public static final int View_transformPivotY = 53;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#translationX}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.translationX
         */
        public static final int View_translationX = 50;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#translationY}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.translationY
         */
        public static final int View_translationY = 51;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#verticalScrollbarPosition}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.verticalScrollbarPosition
         */
        public static final int View_verticalScrollbarPosition = 59;
        /**
         * <p>This symbol is the offset where the {@link com.huewu.pla.R.attr#visibility}
         * attribute's value can be found in the {@link #View} array.
         *
         * @attr com.huewu.pla.R.attr.visibility
         */
        public static final int View_visibility = 12;
    };
    public static final class string {
        /** The application name
     */
        public static final int app_name = 0x7f080000;
        public static final int ptr_last_updated = 0x7f080004;
        public static final int ptr_loading = 0x7f080003;
        public static final int ptr_pull_to_refresh = 0x7f080001;
        public static final int ptr_release_to_refresh = 0x7f080002;
    } 
    public static final class layout {
        public static final int pull_to_refresh_header = 0x7f030108;
        public static final int sample_act=2130903307;
        public static final int sample_pull_to_refresh_act=2130903309;
        public static final int sample_item =2130903308;
       }
    public static final class id {
        public static final int scrapped_view = 0x7f070000;
        public static final int ptr_id_header_container = 0x7f07035e;
        public static final int ptr_id_header=0x7f07035f;
        public static final int all = 0x7f07003b;
        public static final int ptr_id_arrow = 0x7f070363;

        public static final int card_list = 0x7f07036b;

        public static final int ptr_id_last_updated = 0x7f070362;
        public static final int like = 0x7f07036d;

        public static final int ptr_id_text = 0x7f070361;
        public static final int thumbnail = 0x7f07036c;
        public static final int ptr_id_textwrapper = 0x7f070360;
        public static final int list = 0x7f07036a;
        public static final int ptr_id_spinner = 0x7f070364;
        public static final int afterDescendants = 0x7f07003e;
        public static final int always = 0x7f070025;
        public static final int alwaysScroll = 0x7f070041;
        public static final int animation = 0x7f07003c;
        public static final int anyRtl = 0x7f070031;
        public static final int auto = 0x7f070022;
        public static final int beforeDescendants = 0x7f07003f;
        public static final int blocksDescendants = 0x7f070040;
        public static final int center = 0x7f070033;
        public static final int defaultPosition = 0x7f070028;
        public static final int disabled = 0x7f070042;
        public static final int firstStrong = 0x7f070032;
        public static final int gone = 0x7f070018;
        public static final int gravity = 0x7f070034;
        public static final int hardware = 0x7f07002b;
        public static final int high = 0x7f070023;
        public static final int horizontal = 0x7f07001b;
        public static final int ifContentScrolls = 0x7f070026;
        public static final int inherit = 0x7f07002d;
        public static final int insideInset = 0x7f07001e;
        public static final int insideOverlay = 0x7f07001f;
        public static final int invisible = 0x7f070019;
        public static final int left = 0x7f070029;
        public static final int locale = 0x7f07002e;
        public static final int low = 0x7f070024;
        public static final int ltr = 0x7f07002f;
        public static final int multipleChoice = 0x7f070044;
        public static final int multipleChoiceModal = 0x7f070045;
        public static final int never = 0x7f070027;
        public static final int no = 0x7f070039;
        public static final int none = 0x7f07001c;
        public static final int normal = 0x7f070043;
        public static final int outsideInset = 0x7f070020;
        public static final int outsideOverlay = 0x7f070021;
        public static final int right = 0x7f07002a;
        public static final int rtl = 0x7f070030;
        public static final int scrolling = 0x7f07003d;
        public static final int singleChoice = 0x7f070046;
        public static final int software = 0x7f07002c;
        public static final int textEnd = 0x7f070035;
        public static final int textStart = 0x7f070036;
        public static final int vertical = 0x7f07001d;
        public static final int viewEnd = 0x7f070037;
        public static final int viewStart = 0x7f070038;
        public static final int visible = 0x7f07001a;
        public static final int yes = 0x7f07003a;
       }
}
