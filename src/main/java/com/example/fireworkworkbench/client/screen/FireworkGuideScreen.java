/*
 * A book-style guide screen that switches between a chapter index and single guide pages, both
 * inside a centered 420×280 panel. contentIndex picks the view. openPage, previousPage and
 * nextPage change it, then call syncPreview and init, so the animated preview and the set of
 * buttons follow the new view. init rebuilds the buttons from scratch, and render draws the panel,
 * then the index rows or the page's text with its diagram or preview, and the buttons last. tick
 * advances the preview simulator only on pages that have one.
 */
package com.example.fireworkworkbench.client.screen;

import com.example.fireworkworkbench.client.guide.GuideChapter;
import com.example.fireworkworkbench.client.guide.GuidePage;
import com.example.fireworkworkbench.client.guide.GuidePreviewKind;
import com.example.fireworkworkbench.client.guide.GuidePreviewSimulator;
import com.example.fireworkworkbench.client.guide.GuideWorkbenchDiagram;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class FireworkGuideScreen extends Screen {
    private static final int PANEL_WIDTH = 420;
    private static final int PANEL_HEIGHT = 280;
    private static final int PREVIEW_SIZE = 136;
    private static final int TEXT_AREA_WIDTH = 228;
    private static final int INDEX_ROW_HEIGHT = 34;

    /**
     * -1 = 章节索引，0 起 = 对应 {@link GuidePage} 索引。
     */
    private int contentIndex = -1;
    /**
     * Loaded once when the screen is built; whenever showingIndex is false, currentPage relies on
     * contentIndex lying in 0..size-1.
     */
    private final List<GuidePage> pages = GuidePage.all();
    private final GuidePreviewSimulator preview = new GuidePreviewSimulator();

    public FireworkGuideScreen() {
        super(Component.translatable("guide.fireworkworkbench.title"));
    }

    private boolean showingIndex() {
        return contentIndex < 0;
    }

    private GuidePage currentPage() {
        return pages.get(contentIndex);
    }

    @Override
    protected void init() {
        // Each navigation method calls init directly, not only on resize, so the old buttons must
        // be cleared or they would pile up with every page turn.
        clearWidgets();
        int left = panelLeft();
        int top = panelTop();
        int navY = top + PANEL_HEIGHT - 28;

        addRenderableWidget(Button.builder(Component.translatable("guide.fireworkworkbench.close"), button -> onClose())
                .bounds(left + 8, top + 8, 48, 18)
                .build());

        if (showingIndex()) {
            int listY = top + 44;
            // Each chapter button sits in a 34 px row starting at top+44, and renderIndex draws
            // that chapter's summary 20 px down in the same row, so both loops must keep the same
            // start and step.
            for (GuideChapter chapter : GuideChapter.contentChapters()) {
                // The page is looked up before the lambda is built, so each button captures its
                // own chapter's first page.
                int targetPage = GuidePage.firstPageOf(chapter);
                addRenderableWidget(Button.builder(Component.translatable(chapter.titleKey()), button -> openPage(targetPage))
                        .bounds(left + 16, listY, PANEL_WIDTH - 32, 18)
                        .build());
                listY += INDEX_ROW_HEIGHT;
            }
            // On the index, the forward arrow opens the first page.
            addRenderableWidget(Button.builder(Component.literal("▶"), button -> openPage(0))
                    .bounds(left + PANEL_WIDTH - 40, navY, 28, 20)
                    .build());
        } else {
            addRenderableWidget(Button.builder(Component.literal("◀"), button -> previousPage())
                    .bounds(left + 12, navY, 28, 20)
                    .build());
            // Centered on the screen, which is also the panel's center because the panel is
            // centered.
            addRenderableWidget(Button.builder(Component.translatable("guide.fireworkworkbench.index"), button -> openPage(-1))
                    .bounds(width / 2 - 36, navY, 72, 20)
                    .build());
            addRenderableWidget(Button.builder(Component.literal("▶"), button -> nextPage())
                    .bounds(left + PANEL_WIDTH - 40, navY, 28, 20)
                    .build());
        }
    }

    private void openPage(int index) {
        contentIndex = index;
        syncPreview();
        init();
    }

    private void previousPage() {
        // From the first page, the back arrow returns to the index instead of going below 0.
        if (contentIndex <= 0) {
            contentIndex = -1;
        } else {
            contentIndex--;
            syncPreview();
        }
        init();
    }

    private void nextPage() {
        if (showingIndex()) {
            contentIndex = 0;
        } else if (contentIndex + 1 < pages.size()) {
            contentIndex++;
        }
        syncPreview();
        init();
    }

    private void syncPreview() {
        if (showingIndex()) {
            preview.reset();
            return;
        }
        // A page with no preview kind resets the simulator, just as the index does.
        GuidePreviewKind kind = currentPage().preview();
        if (kind != null) {
            preview.setKind(kind);
        } else {
            preview.reset();
        }
    }

    @Override
    public void tick() {
        if (!showingIndex() && currentPage().preview() != null) {
            preview.tick();
        }
    }

    /**
     * Screen.render calls this before the buttons, after the panel and text are drawn, so it draws
     * nothing; render dims the world itself, under the panel.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The world is dimmed here because renderBackground is empty; the panel is then drawn over
        // the dimmed layer.
        graphics.fill(0, 0, width, height, 0xE0101018);
        int left = panelLeft();
        int top = panelTop();
        graphics.fill(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xFF121828);
        graphics.renderOutline(left, top, PANEL_WIDTH, PANEL_HEIGHT, 0xFF6FA8FF);
        graphics.drawCenteredString(font, title, width / 2, top + 12, 0xFFE8ECFF);

        if (showingIndex()) {
            renderIndex(graphics, left, top);
        } else {
            renderContent(graphics, left, top);
        }

        // Buttons are drawn last, so they sit on top of the panel and text.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private void renderIndex(GuiGraphics graphics, int left, int top) {
        graphics.drawCenteredString(font, Component.translatable("guide.fireworkworkbench.index.title"), width / 2, top + 28, 0xFF9DD9FF);
        graphics.drawCenteredString(font, Component.translatable("guide.fireworkworkbench.index.hint"), width / 2, top + PANEL_HEIGHT - 48, 0xFF8FA8D6);

        int rowY = top + 44;
        for (GuideChapter chapter : GuideChapter.contentChapters()) {
            graphics.drawString(font, Component.translatable(chapter.summaryKey()), left + 20, rowY + 20, 0xFF8FA8D6, true);
            rowY += INDEX_ROW_HEIGHT;
        }
    }

    private void renderContent(GuiGraphics graphics, int left, int top) {
        GuidePage page = currentPage();
        // The page number is 1-based within its chapter; for example, pageIndex 0 in a 3-page
        // chapter reads as 1 of 3.
        int chapterPages = GuidePage.pageCount(page.chapter());
        int pageInChapter = page.pageIndex() + 1;

        graphics.drawString(font, Component.translatable(page.chapter().titleKey()), left + 14, top + 30, 0xFF9DD9FF, true);
        graphics.drawString(font,
                Component.translatable("guide.fireworkworkbench.page_indicator", pageInChapter, chapterPages),
                left + 14,
                top + 42,
                0xFF8FA8D6,
                true);

        int textLeft = left + 14;
        int textTop = top + 56;
        int textBottom = top + PANEL_HEIGHT - 36;
        // The text box spans top+52 to top+244 and left+10 to left+242; the preview starts at
        // left+268, which leaves a 26 px gap.
        graphics.fill(textLeft - 4, textTop - 4, textLeft + TEXT_AREA_WIDTH, textBottom, 0xFF151A2B);
        graphics.renderOutline(textLeft - 4, textTop - 4, TEXT_AREA_WIDTH + 4, textBottom - textTop + 4, 0xFF334B56);

        graphics.drawString(font, Component.translatable(page.titleKey()), textLeft, textTop, 0xFFE8ECFF, true);
        // The wrap width of 220 keeps the text 8 px inside the box's right edge.
        wrapBody(graphics, Component.translatable(page.bodyKey()), textLeft, textTop + 14, TEXT_AREA_WIDTH - 8);

        int previewLeft = left + PANEL_WIDTH - PREVIEW_SIZE - 16;
        int previewTop = top + 54;
        // A schematic takes priority, so the simulator is not drawn on pages that have both.
        if (page.schematic() != null) {
            GuideWorkbenchDiagram.render(graphics, previewLeft, previewTop, page.schematic());
        } else if (page.preview() != null) {
            preview.render(graphics, previewLeft, previewTop, PREVIEW_SIZE, PREVIEW_SIZE);
        }
    }

    private void wrapBody(GuiGraphics graphics, Component body, int x, int y, int maxWidth) {
        List<FormattedCharSequence> lines = font.split(body, maxWidth);
        for (FormattedCharSequence line : lines) {
            // Stops once a line would start below top+228, which is short of the box's bottom at
            // top+244. The body starts at top+70 and lines are 11 px apart, so at most 15 lines
            // fit, the last one at top+224.
            if (y > panelTop() + PANEL_HEIGHT - 52) {
                break;
            }
            graphics.drawString(font, line, x, y, 0xFFD8DDFF, true);
            y += 11;
        }
    }

    private int panelLeft() {
        // Centers the panel; for example, a width of 480 gives left 30. On a screen narrower than
        // 420 the result is negative and the panel runs off both edges.
        return (width - PANEL_WIDTH) / 2;
    }

    private int panelTop() {
        return (height - PANEL_HEIGHT) / 2;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player world running while the guide is open.
        return false;
    }
}
