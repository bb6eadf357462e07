package ly.warp.sdk.io.models;

/**
 * Event payload from a questionnaire, carried by WarplyEventBusManager.
 */
public class QuestionnaireEventModel {
}
