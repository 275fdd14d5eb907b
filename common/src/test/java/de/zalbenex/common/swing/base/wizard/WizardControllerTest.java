/*
 * Runs WizardController over three TestPage controllers on the event dispatch thread and clicks
 * the Next and Back buttons on their panels. Each page's button handlers decide whether to call
 * the controller's displayNextPage, displayPreviousPage or dispose, and the page counts how often
 * it was shown and disposed. The steps check moves forward and back, that a page refusing Next
 * stays visible, and that Next on the finishing page disposes every page once and clears its
 * panel.
 */
package de.zalbenex.common.swing.base.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Page navigation of the {@link WizardController}.
 */
class WizardControllerTest {

    /** A page that goes on and back as asked, unless told to refuse leaving */
    private static final class TestPage extends AbstractWizardPageController {

        /**
         * Passed to the page panel; the test sets it only on the last page, whose Next button then
         * ends the wizard.
         */
        private final boolean finishPage;
        /**
         * Set by the test so that pressedNextButton does not move on.
         */
        boolean refuseNext;
        int entered;
        int disposed;

        TestPage(final boolean finishPage) {
            this.finishPage = finishPage;
        }

        @Override
        protected AbstractWizardPagePanel createWizardPagePanel() {
            return new AbstractWizardPagePanel(null, finishPage) {
                @Override
                public JPanel createMainPanel() {
                    return new JPanel();
                }
            };
        }

        @Override
        public String getPageName() {
            return "test";
        }

        @Override
        public void pressedBackButton() {
            // Every handler reaches the wizard through the shared WizardController instance, which
            // init must have set up before any button is clicked.
            WizardController.getInstance().displayPreviousPage();
        }

        @Override
        public void pressedNextButton() {
            if (!refuseNext) {
                WizardController.getInstance().displayNextPage();
            }
        }

        @Override
        public void pressedCancelButton() {
            WizardController.getInstance().dispose();
        }

        @Override
        public void wasSetVisible() {
            entered++;
        }

        @Override
        public void dispose() {
            disposed++;
            // The count is taken before super.dispose; the test expects panel to be null
            // afterwards, which has to come from the base class.
            super.dispose();
        }

        boolean isShown() {
            // panel is the inherited page panel; after dispose it is null, so isShown is false
            // then.
            return panel != null && panel.isVisible();
        }
    }

    @Test
    void navigatesNextBackAndFinishes() throws Exception {
        final TestPage first = new TestPage(false);
        final TestPage second = new TestPage(false);
        final TestPage last = new TestPage(true);
        final List<TestPage> pages = Arrays.asList(first, second, last);
        SwingUtilities.invokeAndWait(() -> {
            // Each page's init runs before the controller's init, which shows the first page and
            // so calls its wasSetVisible once.
            pages.forEach(AbstractWizardPageController::init);
            WizardController.getInstance().init(null, "Wizard", pages);
            assertTrue(first.isShown());
            assertEquals(1, first.entered);

            first.panel.getNextButton().doClick();
            assertTrue(second.isShown());
            assertFalse(first.isShown());

            second.refuseNext = true;
            second.panel.getNextButton().doClick();
            assertTrue(second.isShown(), "a page that does not go on stays");
            // last.entered stays 0 because the refused Next never reached displayNextPage.
            assertEquals(0, last.entered);

            second.panel.getBackButton().doClick();
            assertTrue(first.isShown());
            // wasSetVisible counts every showing, so going back to the first page raises its count
            // to 2.
            assertEquals(2, first.entered);

            second.refuseNext = false;
            first.panel.getNextButton().doClick();
            second.panel.getNextButton().doClick();
            assertTrue(last.isShown());

            // Next on the page built with finishPage true ends the wizard instead of moving on.
            last.panel.getNextButton().doClick();
            for (final TestPage page : pages) {
                assertEquals(1, page.disposed, "finishing disposes every page once");
                assertNull(page.panel);
            }
        });
    }
}
