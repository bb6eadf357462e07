/*
 * Carries one event payload: each one-argument constructor stores its argument in the matching
 * field and leaves the other two null, so a receiver tells the event kind by which getter returns
 * non-null.
 */
package ly.warp.sdk.utils.managers;

import ly.warp.sdk.io.models.QuestionnaireEventModel;
import ly.warp.sdk.io.models.WarplyWebviewActivityCallbackEventModel;
import ly.warp.sdk.io.models.WarplyWebviewCallbackEventModel;

public class WarplyEventBusManager {
    private WarplyWebviewCallbackEventModel webviewCallback;
    private WarplyWebviewActivityCallbackEventModel webviewActivityCallback;
    private QuestionnaireEventModel questionnaire;


    /**
     * Leaves all three fields null, so every getter returns null.
     */
    public WarplyEventBusManager() {
    }

    public WarplyEventBusManager(WarplyWebviewCallbackEventModel callback) {
        webviewCallback = callback;
    }

    public WarplyEventBusManager(WarplyWebviewActivityCallbackEventModel callback) {
        webviewActivityCallback = callback;
    }

    public WarplyWebviewCallbackEventModel getWarplyWebviewCallbackEventModel() {
        return webviewCallback;
    }

    public WarplyWebviewActivityCallbackEventModel getWarplyWebviewActivityCallbackEventModel() {
        return webviewActivityCallback;
    }

    /**
     * The overload is picked by the argument's static type, so passing a bare null literal is
     * ambiguous among the three constructors and will not compile.
     */
    public WarplyEventBusManager(QuestionnaireEventModel callback) {
        questionnaire = callback;
    }

    public QuestionnaireEventModel getQuestionnaire() {
        return questionnaire;
    }
}
