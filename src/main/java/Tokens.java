/**
 * Single-byte token constants.
 */
interface Tokens {
    /**
     * Byte constants, one ASCII character each, named after sprite classes; interface fields are
     * implicitly static and final.
     */
    byte photoSprite = 'P';
    byte plainSprite = 'N';
    byte basicSprite = 'B';
    byte staticSprite = 'C';

    /**
     * All fifteen characters differ, so each byte matches at most one name.
     */
    byte bouncingSprite = '-';
    byte invertingBouncer = '+';
    byte actionSprite = 'H';
    byte textSprite = 'T';

    byte animatedColorSprite = '>';
    byte toggleSprite = '$';
    byte frameSprite = '@';
    byte animatedSprite = 'K';
    byte gridSprite = '&';
    byte indexedSprite = '%';
    byte labelSprite = '#';
}
