/**
 * Single-byte token constants.
 */
interface Tokens {
    byte codeA = 'P';
    byte codeB = 'N';
    byte codeC = 'B';
    byte codeD = 'C';

    byte codeE = '-';
    byte codeF = '+';
    byte codeG = 'H';
    byte codeH = 'T';

    byte codeI = '>';
    byte codeJ = '$';
    byte codeK = '@';
    byte codeL = 'K';
    byte codeM = '&';
    byte codeN = '%';
    byte codeO = '#';
}
