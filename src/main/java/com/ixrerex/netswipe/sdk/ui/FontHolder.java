/*
 * Builds the SDK's screens in code rather than from layout resources: a camera scanner screen, a
 * manual card entry form, a shared header bar, and a dimmed backdrop that centers a screen at a
 * fixed size. The header, scanner and entry builders each start by calling initMetrics, which
 * stores the display density, screen width and derived sizes in static fields that the rest of the
 * build reads. Those fields therefore describe whichever activity was measured last. Views get IDs
 * from the static constants, so RelativeLayout rules can refer to siblings and the views can be
 * looked up by ID afterwards. The static typeface, when set before a builder runs, is applied to
 * the text views and buttons it creates; when it is null, the platform default font is used.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrerex.netswipe.sdk.enums.CreditCardType;
import com.ixrerex.netswipe.sdk.support.DensityUtil;
import com.ixrerex.netswipe.sdk.support.LoadingIndicator;

import java.util.ArrayList;

public class FontHolder {

    /**
     * Running counter for the ID constants below. Static initializers run in textual order, so
     * ID_ROOT gets 1, ID_OVERLAY 2, and so on through keyInButtonId at 57, which leaves the
     * counter at 58. Inserting or reordering a constant renumbers every constant after it.
     */
    private static int idCounter = 1;
    /**
     * Display width in pixels as of the last initMetrics call; in this class it is read only to
     * derive horizontalMargin.
     */
    private static int screenWidthPixels;
    /**
     * One thirty-sixth of the screen width, truncated: a 1080 px wide screen gives 30 px. Used as
     * the margin on all four sides of each hint image.
     */
    private static int horizontalMargin;
    /**
     * Zero until initMetrics runs, then the int value DensityUtil.dipToPixels returns for 450. It
     * is public and mutable, and every builder call rewrites it.
     */
    public static int MAX_WIDTH_PX = 0;

    public static final int ID_ROOT = idCounter++;
    public static final int ID_OVERLAY = idCounter++;
    public static final int ID_FRAME_CONTAINER = idCounter++;
    public static final int ID_TOP_IMAGE = idCounter++;
    public static final int ID_LEFT_IMAGE = idCounter++;
    public static final int ID_RIGHT_IMAGE = idCounter++;
    public static final int ID_LABEL_PANEL = idCounter++;
    public static final int ID_LOGO = idCounter++;
    public static final int ID_ALIGN_TEXT = idCounter++;
    public static final int ID_PREVIEW = idCounter++;
    public static final int ID_SPARE_K = idCounter++;
    public static final int ID_BOTTOM_BAR = idCounter++;
    public static final int ID_MASTERCARD_ICON = idCounter++;
    public static final int ID_VISA_ICON = idCounter++;
    public static final int ID_AMEX_ICON = idCounter++;
    public static final int ID_DINERS_ICON = idCounter++;
    public static final int ID_DISCOVER_ICON = idCounter++;
    public static final int ID_SPARE_ICON = idCounter++;
    public static final int ID_RIGHT_ICON = idCounter++;
    public static final int ID_FOOTER = idCounter++;
    public static final int ID_NUMBER_ROW = idCounter++;
    public static final int ID_CARD_ICON = idCounter++;
    public static final int ID_NUMBER_LABEL = idCounter++;
    public static final int ID_PROGRESS_TEXT = idCounter++;
    public static final int ID_NUMBER_INPUT = idCounter++;
    public static final int ID_NUMBER_ERROR = idCounter++;
    public static final int ID_EXPIRY_LABEL = idCounter++;
    public static final int ID_EXPIRY_INPUT = idCounter++;
    public static final int monthFieldId = idCounter++;
    public static final int yearFieldId = idCounter++;
    public static final int ID_CVV_LABEL = idCounter++;
    public static final int ID_CVV_INPUT = idCounter++;
    public static final int ID_FINISH_BUTTON = idCounter++;
    public static final int ID_DONE_BUTTON = idCounter++;
    public static final int ID_FINISHING_BUTTON = idCounter++;
    public static final int ID_RESCAN_BUTTON = idCounter++;
    public static final int ID_MANUAL_BUTTON = idCounter++;
    public static final int ID_HEADER = idCounter++;
    public static final int ID_SPARE_M = idCounter++;
    public static final int ID_HEADER_BACK = idCounter++;
    public static final int ID_HEADER_MIDDLE = idCounter++;
    public static final int ID_HEADER_ICON_A = idCounter++;
    public static final int ID_HEADER_ICON_B = idCounter++;
    public static final int ID_HEADER_RIGHT_CONTAINER = idCounter++;
    public static final int ID_HEADER_RIGHT_ICON = idCounter++;
    public static final int ID_HEADER_TITLE = idCounter++;
    public static final int ID_HEADER_SPACER = idCounter++;
    public static final int ID_HEADER_MENU = idCounter++;
    public static final int ID_HEADER_EXTRA = idCounter++;
    public static final int ID_HEADER_SUBTITLE = idCounter++;
    public static final int ID_HEADER_DIVIDER = idCounter++;
    public static final int ID_PROGRESS_PANEL = idCounter++;
    public static final int ID_EXPIRY_FIELD = idCounter++;
    public static final int ID_CVV_FIELD = idCounter++;
    public static final int errorTextId = idCounter++;
    public static final int buttonId = idCounter++;
    public static final int keyInButtonId = idCounter++;

    /**
     * Optional font shared by all builders; null keeps the platform default. It is read only while
     * views are being created, so it must be set before a builder is called to have any effect on
     * that screen.
     */
    public static Typeface typeface = null;
    /**
     * Display density scale factor; -1 until initMetrics first runs. Pixel sizes in this class are
     * computed as (int)(dp * density + 0.5f), which rounds to the nearest pixel: 5 dp at density
     * 1.5 gives 7.5 + 0.5 = 8 px.
     */
    public static float density = -1;

    // #0 Header view creation

    /**
     * Creates the header view.
     * @param activity The current activity
     * @return The header view
     */
    public static RelativeLayout createHeader(Activity activity) {
        // Refreshes density before the button sizes use it. When the two screen builders call this
        // method, they have already run initMetrics with the same activity, so the values do not
        // change.
        initMetrics(activity);

        // The header uses 44 dp square icon slots. At density 2.0 that is 88 px, and the 5 dp
        // padding below becomes 10 px.
        int buttonSize = (int) (44 * density + 0.5f);
        int buttonPadding = (int) (5 * density + 0.5f);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The ALIGN_PARENT_TOP rule only takes effect when the header is added to a
        // RelativeLayout, which both screen builders do.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        RelativeLayout headerView = new RelativeLayout(activity);
        headerView.setLayoutParams(layoutParams);
        headerView.setPadding(0, 0, 0, 0);
        headerView.setId(ID_HEADER);

        {
            // The back icon anchors the row: the right container aligns its top to it and the
            // title aligns its bottom to it. It must therefore keep ID_HEADER_BACK and stay in the
            // same parent as those views.
            RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            RotatableImageView backIcon = new RotatableImageView(activity);
            backIcon.setLayoutParams(backLayoutParams);
            backIcon.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            backIcon.setId(ID_HEADER_BACK);

            headerView.addView(backIcon);
        }

        {
            // Sits at the far right, level with the back icon's top edge. Its ID is the anchor
            // that places the middle container.
            RelativeLayout.LayoutParams rightRlParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            rightRlParams.addRule(RelativeLayout.ALIGN_TOP, ID_HEADER_BACK);
            rightRlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            RelativeLayout rightRl = new RelativeLayout(activity);
            rightRl.setLayoutParams(rightRlParams);
            rightRl.setId(ID_HEADER_RIGHT_CONTAINER);

            ImageView icon = new RotatableImageView(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            icon.setLayoutParams(params);
            icon.setId(ID_HEADER_RIGHT_ICON);
            rightRl.addView(icon);
            headerView.addView(rightRl);
        }

        {
            // Placed directly left of the right container, so the row reads back icon, title,
            // middle container, right container.
            RelativeLayout.LayoutParams middleRlParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            middleRlParams.addRule(RelativeLayout.ALIGN_TOP, ID_HEADER_RIGHT_CONTAINER);
            middleRlParams.addRule(RelativeLayout.LEFT_OF, ID_HEADER_RIGHT_CONTAINER);

            RelativeLayout container = new RelativeLayout(activity);
            container.setLayoutParams(middleRlParams);
            container.setId(ID_HEADER_MIDDLE);
            headerView.addView(container);

            // Icons A and B get no position rules, so both sit at the container's top-left corner
            // and overlap. B is added later, so it draws above A.
            ImageView icon = new RotatableImageView(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            icon.setLayoutParams(params);
            icon.setId(ID_HEADER_ICON_A);
            container.addView(icon);

            icon = new RotatableImageView(activity);
            params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            icon.setLayoutParams(params);
            icon.setId(ID_HEADER_ICON_B);
            container.addView(icon);
        }

        {
            // Stretches across the gap between the back icon and the middle container, and its
            // bottom lines up with the back icon's bottom. A long title stays on one line and ends
            // in an ellipsis instead of pushing the icons aside.
            RelativeLayout.LayoutParams webTxtParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webTxtParams.addRule(RelativeLayout.LEFT_OF, ID_HEADER_MIDDLE);
            webTxtParams.addRule(RelativeLayout.RIGHT_OF, ID_HEADER_BACK);
            webTxtParams.addRule(RelativeLayout.ALIGN_BOTTOM, ID_HEADER_BACK);

            TextView headerText = new TextView(activity);
            headerText.setLayoutParams(webTxtParams);
            headerText.setGravity(Gravity.CENTER_VERTICAL);
            headerText.setPadding(buttonPadding, 0, buttonPadding, 0);
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            headerText.setId(ID_HEADER_TITLE);
            headerText.setMaxLines(1);
            headerText.setEllipsize(TextUtils.TruncateAt.END);
            // Overrides the font only when one is configured; otherwise the TextView default
            // stays. The same guard recurs on the other text views and buttons.
            if (typeface != null) {
                headerText.setTypeface(typeface);
            }
            headerView.addView(headerText);

        }

        return headerView;
    }

    /**
     * Creates the view of the camera scanner mode.
     * @param activity The current activity
     * @param cardTypes The card types which will be scanned. Determines which card types will be
     *                  shown on the card types panel.
     * @param withInput True if manual input shall be allowed
     * @return The view of the camera scanner mode.
     */
    public static RelativeLayout createScannerLayout(Activity activity,
            @SuppressWarnings("rawtypes") ArrayList cardTypes, boolean withInput) {
        // Icon height and the gap between icons, in dp; both are converted to pixels with density
        // further down.
        final int CARD_ICON_HEIGHT = 36;
        final int CARD_ICON_MARGIN = 12;
        // Must run before any size is computed, because horizontalMargin and density both come
        // from it.
        initMetrics(activity);

        // Children are drawn in the order they are added, so this sequence sets the stacking. From
        // bottom to top: camera preview, overlay, card frame, centered image, label panel, bottom
        // bar, header, and finally the error view.
        final RelativeLayout root = new RelativeLayout(activity);
        root.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(Color.BLACK);
        root.setId(ID_ROOT);

        // preview sv configuration
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        BitmapSurfaceView sv = new BitmapSurfaceView(activity);
        sv.setLayoutParams(params);
        sv.setId(ID_PREVIEW);
        root.addView(sv);

        // overlay configuration
        MaskView ov = new MaskView(activity);
        // The overlay covers the whole root and is stacked directly above the preview.
        final int frameSize = LayoutParams.MATCH_PARENT;
        ov.setLayoutParams(new RelativeLayout.LayoutParams(frameSize, frameSize));
        ov.setId(ID_OVERLAY);
        root.addView(ov);

        // card frame configuration
        final CardFrameLayout cardFrame = new CardFrameLayout(activity);
        // Added without explicit layout params, so the root supplies its default ones. It holds
        // the left and top hint images, and the label panel is positioned below it by this ID.
        cardFrame.setId(ID_FRAME_CONTAINER);
        root.addView(cardFrame);

        // centered hint configuration
        {
            // Added directly to the root, centered with the shared margin, and starts invisible.
            // Unlike the two hint images, it is given no bitmap here.
            ImageView topImage = new ImageView(activity);
            {
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageParams.setMargins(horizontalMargin, horizontalMargin, horizontalMargin, horizontalMargin);
                topImage.setLayoutParams(imageParams);
                topImage.setAdjustViewBounds(true);
                topImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                topImage.setVisibility(View.INVISIBLE);
                topImage.setId(ID_TOP_IMAGE);
                root.addView(topImage);
            }
        }

        // left hint configuration
        {
            ImageView leftImage = new ImageView(activity);
            {
                // Asks for full height at the left edge of the card frame. FIT_XY stretches the
                // hint bitmap to fill whatever size the image receives.
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
                imageParams.setMargins(horizontalMargin, horizontalMargin, horizontalMargin, horizontalMargin);
                leftImage.setLayoutParams(imageParams);
                leftImage.setAdjustViewBounds(true);
                leftImage.setScaleType(ImageView.ScaleType.FIT_XY);
                leftImage.setVisibility(View.INVISIBLE);
                leftImage.setImageBitmap(
                        CardIconProvider.getBitmap(CardIconProvider.HINT_IMAGE));
                leftImage.setId(ID_LEFT_IMAGE);
                cardFrame.addView(leftImage);
            }
        }
        // top hint configuration, the left hint rotated by 90 degrees
        {
            ImageView rightImage = new ImageView(activity);
            {
                // Asks for full width along the top edge of the card frame. It keeps the ID
                // ID_RIGHT_IMAGE even though it is placed at the top.
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                imageParams.setMargins(horizontalMargin, horizontalMargin, horizontalMargin, horizontalMargin);
                rightImage.setLayoutParams(imageParams);
                rightImage.setAdjustViewBounds(true);
                rightImage.setScaleType(ImageView.ScaleType.FIT_XY);
                rightImage.setVisibility(View.INVISIBLE);
                rightImage.setImageBitmap(
                		CardIconProvider.rotate(
                		CardIconProvider.getBitmap(CardIconProvider.HINT_IMAGE),
                		90, CardIconProvider.HINT_IMAGE + 90));
                rightImage.setId(ID_RIGHT_IMAGE);
                cardFrame.addView(rightImage);
            }
        }

        // label panel configuration
        {
            // Centered below the card frame; stacks the logo above the alignment help text.
            RotatableLinearLayout labelPanel = new RotatableLinearLayout(activity);
            {
                RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                panelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                panelParams.addRule(RelativeLayout.BELOW, ID_FRAME_CONTAINER);
                labelPanel.setLayoutParams(panelParams);
                labelPanel.setId(ID_LABEL_PANEL);
                labelPanel.setOrientation(LinearLayout.VERTICAL);
                labelPanel.setGravity(Gravity.CENTER_HORIZONTAL);
                root.addView(labelPanel);

                RotatableImageView logo = new RotatableImageView(activity);
                {
                    logo.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    logo.setImageBitmap(
                    		CardIconProvider.getBitmap(CardIconProvider.LOGO_IMAGE));
                    logo.setId(ID_LOGO);
                    labelPanel.addView(logo);
                }

                RotatableTextView helpText = new RotatableTextView(activity);
                {
                    helpText.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    helpText.setText(LocalizedStrings.getString(activity,"align_card_to_frame"));
                    helpText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    helpText.setTextColor(Color.WHITE);
                    if (typeface != null) {
                        helpText.setTypeface(typeface);
                    }
                    helpText.setId(ID_ALIGN_TEXT);
                    labelPanel.addView(helpText);
                }
            }
        }

        // bottom view configuration
        {
            // Black strip pinned to the bottom of the root, with 8 dp of padding above and below.
            // With an empty cardTypes list it remains as a padded bar with no icons.
            LinearLayout bottomView = new LinearLayout(activity);
            {
                RelativeLayout.LayoutParams bottomViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                bottomViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomView.setGravity(Gravity.CENTER);
                bottomView.setLayoutParams(bottomViewParams);
                bottomView.setBackgroundColor(Color.BLACK);
                bottomView.setPadding(0, (int)(8 * density + 0.5f), 0, (int)(8 * density + 0.5f));
                bottomView.setId(ID_BOTTOM_BAR);
                root.addView(bottomView);

                ImageView cardIcon;

                // Becomes true after the first icon is added, so a spacer goes between icons but
                // never before the first. For example, VISA, MASTER_CARD, DISCOVER yields icon,
                // spacer, icon, spacer, icon.
                boolean hasIcons = false;
                // The raw list is cast element by element, so every entry must be a
                // CreditCardType, and a null entry fails in the switch. A type outside the five
                // cases leaves cardIcon null, so nothing is added for it, not even a spacer.
                for (Object cardType : cardTypes) {
                    // Cleared on each pass; without this, an unmatched type would reach the add
                    // below holding the previous type's view.
                    cardIcon = null;
                    switch ((CreditCardType) cardType) {
                        case VISA:
                            cardIcon = new ImageView(activity);
                            cardIcon.setImageBitmap(
                            		CardIconProvider.getBitmap(CardIconProvider.VISA_IMAGE));
                            cardIcon.setId(ID_VISA_ICON);
                            break;
                        case MASTER_CARD:
                            cardIcon = new ImageView(activity);
                            cardIcon.setImageBitmap(
                            		CardIconProvider.getBitmap(CardIconProvider.MASTER_CARD_IMAGE));
                            cardIcon.setId(ID_MASTERCARD_ICON);
                            break;
                        case AMERICAN_EXPRESS:
                            cardIcon = new ImageView(activity);
                            cardIcon.setImageBitmap(
                            		CardIconProvider.getBitmap(CardIconProvider.AMERICAN_EXPRESS_IMAGE));
                            cardIcon.setId(ID_AMEX_ICON);
                            break;
                        case DINERS_CLUB:
                            cardIcon = new ImageView(activity);
                            cardIcon.setImageBitmap(
                            		CardIconProvider.getBitmap(CardIconProvider.DINERS_CLUB_IMAGE));
                            cardIcon.setId(ID_DINERS_ICON);
                            break;
                        case DISCOVER:
                            cardIcon = new ImageView(activity);
                            cardIcon.setImageBitmap(
                            		CardIconProvider.getBitmap(CardIconProvider.DISCOVER_IMAGE));
                            cardIcon.setId(ID_DISCOVER_ICON);
                            break;
                    }

                    if (cardIcon != null) {
                        // Height is fixed at 36 dp and width follows the bitmap; FIT_CENTER scales
                        // the bitmap to fit while keeping its aspect ratio. At density 3.0 the
                        // height is 108 px.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                (int) (CARD_ICON_HEIGHT * density + 0.5f));
                        cardIcon.setLayoutParams(layoutParams);
                        cardIcon.setEnabled(false);
                        cardIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        if (hasIcons) {
                            View icon = new View(activity);
                            // Invisible spacer 12 dp wide and 1 px tall, for example 24 px wide at
                            // density 2.0.
                            layoutParams = new RelativeLayout.LayoutParams((int) (CARD_ICON_MARGIN * density + 0.5f), 1);
                            icon.setLayoutParams(layoutParams);
                            bottomView.addView(icon);
                        }
                        bottomView.addView(cardIcon);
                        hasIcons = true;
                    }
                }

            }
        }

        // Added after the preview and overlays, so the header draws over the camera image.
        root.addView(createHeader(activity));

        // The footer receives withInput and the shared typeface. It is added last, so it draws
        // above every other child of the root.
        final ErrorView errorView = new ErrorView(activity, withInput, typeface);
        errorView.setId(ID_FOOTER);
        root.addView(errorView);

        return root;
    }

    /**
     * Create the view of the manual input mode.
     * @param activity the current activity
     * @param withInput true if manual input shall be allowed
     * @return the root view
     */
    public static RelativeLayout createCardEntryLayout(Activity activity, boolean withInput) {

        // Runs first because density drives every padding below.
        initMetrics(activity);

        // Configure the root layout
        RelativeLayout rootRelLayout = new RelativeLayout(activity);
        rootRelLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rootRelLayout.setId(ID_ROOT);

        // The header is a sibling of the form, which lets the form's BELOW rule resolve ID_HEADER
        // inside this same root.
        rootRelLayout.addView(createHeader(activity));

        rootRelLayout.setBackgroundColor(Color.WHITE);

        /**
         * Main Layout.
         */
        LinearLayout mainRelLayout = new LinearLayout(activity);
        {
            // The form starts under the header with 12 dp margins on the left, right and top (36
            // px at density 3.0) and grows to fit its rows.
            RelativeLayout.LayoutParams mainRelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mainRelParams.addRule(RelativeLayout.BELOW, ID_HEADER);

            int padding = (int) (12 * density + 0.5f);

            mainRelParams.rightMargin = padding;
            mainRelParams.leftMargin = padding;
            mainRelParams.topMargin = padding;

            mainRelLayout.setOrientation(LinearLayout.VERTICAL);
            mainRelLayout.setLayoutParams(mainRelParams);
        }

        // Horizontal row holding the card icon, the labeled number field, and a progress text. The
        // progress text starts GONE and takes no space until it is shown.
        final LinearLayout cardNumberContainer = new LinearLayout(activity);
        {
            cardNumberContainer.setGravity(Gravity.CENTER_VERTICAL);
            cardNumberContainer.setOrientation(LinearLayout.HORIZONTAL);
            cardNumberContainer.setId(ID_NUMBER_ROW);

            ImageView cardIcon = new ImageView(activity);
            {
                cardIcon.setId(ID_CARD_ICON);
                cardIcon.setPadding((int) (12 * density + 0.5f), 0, 0, 0);
                cardIcon.setImageBitmap(
                		CardIconProvider.getBitmap(CardIconProvider.CARD_IMAGE));
                cardNumberContainer.addView(cardIcon);
            }

            TextView cardNumber = new TextView(activity);
            {
                // This label is not added to the row directly; LabeledTextField receives it
                // together with the input. When typeface is null, setTypeface(null, BOLD) gives
                // the default font in bold.
                cardNumber.setId(ID_NUMBER_LABEL);
                cardNumber.setText(LocalizedStrings.getString(activity,"credit_card_label"));
                cardNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                if (typeface == null) {
                    cardNumber.setTypeface(null, Typeface.BOLD);
                } else {
                    cardNumber.setTypeface(typeface, Typeface.BOLD);
                }
            }

            //Now the input
            EditText editText = new EditText(activity);
            {
                editText.setId(ID_NUMBER_INPUT);
                editText.setHint("1234 1234 1234 1234");
                editText.setGravity(Gravity.LEFT);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                // setKeyListener runs after setInputType and replaces the input type with the one
                // the DigitsKeyListener reports, so swapping these two lines changes the outcome.
                // The listener accepts digits and spaces, matching the grouped hint.
                editText.setInputType(InputType.TYPE_NULL);
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789 "));
                // Starts disabled. Its transformation method is LoadingIndicator, which changes
                // how the text is displayed without changing the stored text.
                editText.setEnabled(false);
                editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                editText.setTransformationMethod(LoadingIndicator.getInstance());
                if (typeface != null) {
                    editText.setTypeface(typeface);
                }
            }

            //Now add them to the panel
            LabeledTextField cardNumberTextField = new LabeledTextField(activity, editText, cardNumber);
            // The wrapping field carries ID_PROGRESS_PANEL; the input inside it is still reachable
            // through ID_NUMBER_INPUT.
            cardNumberTextField.setId(ID_PROGRESS_PANEL);
            cardNumberContainer.addView(cardNumberTextField);

            TextView cardProgress = new TextView(activity);
            {
                cardProgress.setId(ID_PROGRESS_TEXT);
                // Two localized variants, chosen by whether manual input is allowed.
                if (withInput) {
                    cardProgress.setText(LocalizedStrings.getString(activity,"credit_card_progress_text"));
                } else {
                    cardProgress.setText(LocalizedStrings.getString(activity,"credit_card_progress_text_no_input"));
                }
                cardProgress.setPadding((int) (8 * density + 0.5f), 0, 0, 0);
                cardProgress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                if (typeface == null) {
                    cardProgress.setTypeface(null, Typeface.BOLD);
                } else {
                    cardProgress.setTypeface(typeface, Typeface.BOLD);
                }
                cardProgress.setVisibility(View.GONE);
                cardNumberContainer.addView(cardProgress);
            }

            //And now add the row to the main view

            mainRelLayout.addView(cardNumberContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


        }
        {
            //For error display
            final ImageView errorTxtContainer = new ImageView(activity);
            // Error slot below the number row: an ImageView padded 8 dp on the left, top and
            // right. It is hidden with GONE, so it takes no height until made visible.
            errorTxtContainer.setId(ID_NUMBER_ERROR);
            errorTxtContainer.setPadding((int) (8 * density + 0.5f), (int) (8 * density + 0.5f), (int) (8 * density + 0.5f), 0);
            errorTxtContainer.setVisibility(View.GONE);
            mainRelLayout.addView(errorTxtContainer);
        }
        {
            //Now the expiry date
            TextView expiryLabel = new TextView(activity);
            expiryLabel.setText(LocalizedStrings.getString(activity,"enter_card_details_expires"));
            expiryLabel.setId(ID_EXPIRY_LABEL);
            expiryLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            if (typeface == null) {
                expiryLabel.setTypeface(null, Typeface.BOLD);
            } else {
                expiryLabel.setTypeface(typeface, Typeface.BOLD);
            }

            //Now the input
            EditText editText = new EditText(activity);
            {
                editText.setId(ID_EXPIRY_INPUT);
                editText.setHint(LocalizedStrings.getString(activity,"enter_card_details_expires_hint"));
                editText.setGravity(Gravity.LEFT);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                editText.setInputType(InputType.TYPE_NULL);
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                // Input filters also apply to text set from code, so anything beyond 7 characters
                // is dropped. Because the field is not focusable, it does not take focus as an
                // ordinary text input would.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editText.setFocusable(false);
                if (typeface != null) {
                    editText.setTypeface(typeface);
                }
            }

            //Now add them to the panel
            ExpiryDateField expiryDateField = new ExpiryDateField(activity, editText, expiryLabel);
            // ExpiryDateField wraps the label and the input; the 8 dp top padding separates it
            // from the rows above.
            expiryDateField.setPadding(0, (int)(8 * density + 0.5f), 0, 0);
            expiryDateField.setId(ID_EXPIRY_FIELD);
            mainRelLayout.addView(expiryDateField,
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        {
            // CVV
            TextView cvvLabel = new TextView(activity);
            cvvLabel.setText(LocalizedStrings.getString(activity,"enter_card_details_cvv"));
            cvvLabel.setId(ID_CVV_LABEL);
            cvvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            if (typeface == null) {
                cvvLabel.setTypeface(null, Typeface.BOLD);
            } else {
                cvvLabel.setTypeface(typeface, Typeface.BOLD);
            }


            //Now the input
            EditText editText = new EditText(activity);
            {
                editText.setId(ID_CVV_INPUT);
                editText.setGravity(Gravity.LEFT);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                editText.setInputType(InputType.TYPE_NULL);
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                // The password transformation masks each digit on screen. The LengthFilter keeps
                // at most 4 characters, including text set from code.
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                if (typeface != null) {
                    editText.setTypeface(typeface);
                }
            }

            //Now add them to the panel
            LabeledTextField cvvField = new LabeledTextField(activity, editText, cvvLabel);
            cvvField.setPadding(0, (int)(8 * density + 0.5f), 0, 0);
            cvvField.setId(ID_CVV_FIELD);
            mainRelLayout.addView(cvvField, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        {
        	// Buttons
        	LinearLayout bottomButtonLayout = new LinearLayout(activity);
        	// Leaves a 24 dp gap above the button row.
        	bottomButtonLayout.setPadding(0, (int) (24 * density + 0.5f), 0, 0);
        	bottomButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        	
        	// A single LayoutParams instance is shared by all five buttons, so changing its fields
        	// later changes every button. Weight 1 with WRAP_CONTENT width splits the leftover
        	// width equally among visible buttons; GONE buttons take none.
        	LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        	buttonParams.weight = 1;
        	
        	//Finish button
        	PieButton finishButton = new PieButton(activity);
        	finishButton.setText(LocalizedStrings.getString(activity, "enter_card_details_finish"));
        	finishButton.setId(ID_FINISH_BUTTON);
        	// Initially the disabled finish button is the only visible one. The finishing, done,
        	// rescan and manual buttons all start GONE.
        	finishButton.setEnabled(false);
        	finishButton.setLayoutParams(buttonParams);
        	if (typeface != null) {
        		finishButton.setTypeface(typeface);
        	}
        	//Finishing 
        	PieButton finishingButton = new PieButton(activity);
        	finishingButton.setText(LocalizedStrings.getString(activity, "enter_card_details_finishing"));
        	finishingButton.setId(ID_FINISHING_BUTTON);
        	finishingButton.setEnabled(false);
        	finishingButton.setVisibility(View.GONE);
        	finishingButton.setLayoutParams(buttonParams);
        	if (typeface != null) {
        		finishingButton.setTypeface(typeface);
        	}
        	//Done button
        	Button doneButton = new Button(activity);
        	doneButton.setText(LocalizedStrings.getString(activity, "done_button"));
        	doneButton.setId(ID_DONE_BUTTON);
        	doneButton.setVisibility(View.GONE);
        	doneButton.setLayoutParams(buttonParams);
        	if (typeface != null) {
        		doneButton.setTypeface(typeface);
        	}
        	//Rescan button
        	Button rescanButton = new Button(activity);
        	rescanButton.setText(LocalizedStrings.getString(activity, "enter_card_details_rescan"));
        	rescanButton.setId(ID_RESCAN_BUTTON);
        	rescanButton.setVisibility(View.GONE);
        	rescanButton.setLayoutParams(buttonParams);
        	if (typeface != null) {
        		rescanButton.setTypeface(typeface);
        	}
        	//Manual button
        	Button manualButton = new Button(activity);
        	manualButton.setText(LocalizedStrings.getString(activity, "enter_card_details_manual_entry"));
        	manualButton.setId(ID_MANUAL_BUTTON);
        	manualButton.setVisibility(View.GONE);
        	manualButton.setLayoutParams(buttonParams);
        	if(typeface != null) {
        		manualButton.setTypeface(typeface);
        	}
        	
        	// The order of these calls is the left-to-right order whenever several buttons are
        	// visible at once.
        	bottomButtonLayout.addView(finishButton);
        	bottomButtonLayout.addView(finishingButton);
        	bottomButtonLayout.addView(doneButton);
        	bottomButtonLayout.addView(rescanButton);
        	bottomButtonLayout.addView(manualButton);
        	
        	mainRelLayout.addView(bottomButtonLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        
        rootRelLayout.addView(mainRelLayout);

        return rootRelLayout;

    }

    // Centers the layout with the given size on a semi-transparent full-screen backdrop.
    public static RelativeLayout wrapCentered(RelativeLayout rootRelLayout, int width, int height) {

        // The layout must already carry RelativeLayout.LayoutParams, as both screen builders set.
        // Other params fail the cast, and missing params cause a NullPointerException. The params
        // object is edited in place and then set back so the new size takes effect.
        RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) rootRelLayout.getLayoutParams();
        // Width and height are in pixels, or LayoutParams constants such as MATCH_PARENT.
        rootParams.width = width;
        rootParams.height = height;
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootRelLayout.setLayoutParams(rootParams);

        RelativeLayout parentRel = new RelativeLayout(rootRelLayout.getContext());
        parentRel.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The layout must not already have a parent; addView throws IllegalStateException if it
        // does.
        parentRel.addView(rootRelLayout);
        // Black at alpha 0x80, roughly half opacity, so the screen behind stays dimly visible
        // around the centered layout.
        parentRel.setBackgroundColor(Color.parseColor("#80000000"));

        return parentRel;
    }

    /**
     * Stores display metrics in the static fields. Each call replaces the previous values, so the
     * fields always describe the activity most recently passed in.
     */
    private static void initMetrics(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        density = metrics.density;
        // Hands the same density to CardIconProvider before the builders fetch any bitmaps.
        CardIconProvider.setDensity(density);
        screenWidthPixels = metrics.widthPixels;
        // Float division followed by truncation: a width of 1440 px gives 40, and 720 px gives 20.
        horizontalMargin = (int) (screenWidthPixels / 36.0f);
        MAX_WIDTH_PX = (int) DensityUtil.dipToPixels(activity, 450);
    }

}
