/**
 * Holds the texts of the info dialog.
 */
class InfoTexts {
    String titleLine;
    String line1;
    String line2;
    String line3;
    String line4;
    String line5;
    String line6;
    String line7;
    String okText;
    String cancelText;
}
