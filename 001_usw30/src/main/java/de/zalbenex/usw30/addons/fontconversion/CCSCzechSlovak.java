package de.zalbenex.usw30.addons.fontconversion;

/**
 * Czech/Slovak set: codes 1 to 4 and 32 to 126. Accented letters replace '$', '@', '[', backslash,
 * ']', '^', '_', '`', '{', '|', '}' and '~', so those characters cannot be converted here and
 * become code 0.
 */
public class CCSCzechSlovak extends AbstractCharConversionSet implements ICharConversionSet {

	public CCSCzechSlovak() {
		// Returned by getName() and toString().
		super("Czech / Slovak");
	}

	/**
	 * Call once before converting. A second call adds nothing, because every pair is then a
	 * duplicate and logs an error. Example: convertToOsd("č$") gives {64, 0}, and convertToAscii
	 * of that gives "č" because code 0 is dropped. Codes 5 to 31 and 127 are unmapped and decode
	 * to '?' with a warning.
	 */
	@Override
	public void init() {

		// TODO: åã„ìéöü

		// 0x00: BLANK

		// 0x01: ◀
		addPair('◀', (byte) 1);

		// 0x02: ▶
		addPair('▶', (byte) 2);

		// 0x03: ▲
		addPair('▲', (byte) 3);

		// 0x04: ▼
		addPair('▼', (byte) 4);

		// 0x05: -
		// 0x06: -
		// 0x07: -
		// 0x08: -
		// 0x09: -
		// 0x0A: -
		// 0x0B: -
		// 0x0C: -
		// 0x0D: -
		// 0x0E: -
		// 0x0F: -
		// 0x10: -
		// 0x11: -
		// 0x12: -
		// 0x13: -
		// 0x14: -
		// 0x15: -
		// 0x16: -
		// 0x17: -
		// 0x18: -
		// 0x19: -
		// 0x1A: -
		// 0x1B: -
		// 0x1C: -
		// 0x1D: -
		// 0x1E: -
		// 0x1F: -

		// 0x20
		addPair(' ', (byte) 32);

		// 0x21
		addPair('!', (byte) 33);

		// 0x22
		addPair('"', (byte) 34);

		// 0x23
		addPair('#', (byte) 35);

		// 0x24
		addPair('ů', (byte) 36);

		// 0x25
		addPair('%', (byte) 37);

		// 0x26
		addPair('&', (byte) 38);

		// 0x27
		addPair('\'', (byte) 39);

		// 0x28
		addPair('(', (byte) 40);

		// 0x29
		addPair(')', (byte) 41);

		// 0x2A
		addPair('*', (byte) 42);

		// 0x2B
		addPair('+', (byte) 43);

		// 0x2C
		addPair(',', (byte) 44);

		// 0x2D
		addPair('-', (byte) 45);

		// 0x2E
		addPair('.', (byte) 46);

		// 0x2F
		addPair('/', (byte) 47);

		// 0x30
		addPair('0', (byte) 48);

		// 0x31
		addPair('1', (byte) 49);

		// 0x32
		addPair('2', (byte) 50);

		// 0x33
		addPair('3', (byte) 51);

		// 0x34
		addPair('4', (byte) 52);

		// 0x35
		addPair('5', (byte) 53);

		// 0x36
		addPair('6', (byte) 54);

		// 0x37
		addPair('7', (byte) 55);

		// 0x38
		addPair('8', (byte) 56);

		// 0x39
		addPair('9', (byte) 57);

		// 0x3A
		addPair(':', (byte) 58);

		// 0x3B
		addPair(';', (byte) 59);

		// 0x3C
		addPair('<', (byte) 60);

		// 0x3D
		addPair('=', (byte) 61);

		// 0x3E
		addPair('>', (byte) 62);

		// 0x3F
		addPair('?', (byte) 63);

		// 0x40
		addPair('č', (byte) 64);

		// 0x41
		addPair('A', (byte) 65);

		// 0x42
		addPair('B', (byte) 66);

		// 0x43
		addPair('C', (byte) 67);

		// 0x44
		addPair('D', (byte) 68);

		// 0x45
		addPair('E', (byte) 69);

		// 0x46
		addPair('F', (byte) 70);

		// 0x47
		addPair('G', (byte) 71);

		// 0x48
		addPair('H', (byte) 72);

		// 0x49
		addPair('I', (byte) 73);

		// 0x4A
		addPair('J', (byte) 74);

		// 0x4B
		addPair('K', (byte) 75);

		// 0x4C
		addPair('L', (byte) 76);

		// 0x4D
		addPair('M', (byte) 77);

		// 0x4E
		addPair('N', (byte) 78);

		// 0x4F
		addPair('O', (byte) 79);

		// 0x50
		addPair('P', (byte) 80);

		// 0x51
		addPair('Q', (byte) 81);

		// 0x52
		addPair('R', (byte) 82);

		// 0x53
		addPair('S', (byte) 83);

		// 0x54
		addPair('T', (byte) 84);

		// 0x55
		addPair('U', (byte) 85);

		// 0x56
		addPair('V', (byte) 86);

		// 0x57
		addPair('W', (byte) 87);

		// 0x58
		addPair('X', (byte) 88);

		// 0x59
		addPair('Y', (byte) 89);

		// 0x5A
		addPair('Z', (byte) 90);

		// 0x5B
		addPair('ť', (byte) 91);

		// 0x5C
		addPair('ž', (byte) 92);

		// 0x5D
		addPair('ý', (byte) 93);

		// 0x5E
		addPair('í', (byte) 94);

		// 0x5F
		addPair('ř', (byte) 95);

		// 0x60
		addPair('é', (byte) 96);

		// 0x61
		addPair('a', (byte) 97);

		// 0x62
		addPair('b', (byte) 98);

		// 0x63
		addPair('c', (byte) 99);

		// 0x64
		addPair('d', (byte) 100);

		// 0x65
		addPair('e', (byte) 101);

		// 0x66
		addPair('f', (byte) 102);

		// 0x67
		addPair('g', (byte) 103);

		// 0x68
		addPair('h', (byte) 104);

		// 0x69
		addPair('i', (byte) 105);

		// 0x6A
		addPair('j', (byte) 106);

		// 0x6B
		addPair('k', (byte) 107);

		// 0x6C
		addPair('l', (byte) 108);

		// 0x6D
		addPair('m', (byte) 109);

		// 0x6E
		addPair('n', (byte) 110);

		// 0x6F
		addPair('o', (byte) 111);

		// 0x70
		addPair('p', (byte) 112);

		// 0x71
		addPair('q', (byte) 113);

		// 0x72
		addPair('r', (byte) 114);

		// 0x73
		addPair('s', (byte) 115);

		// 0x74
		addPair('t', (byte) 116);

		// 0x75
		addPair('u', (byte) 117);

		// 0x76
		addPair('v', (byte) 118);

		// 0x77
		addPair('w', (byte) 119);

		// 0x78
		addPair('x', (byte) 120);

		// 0x79
		addPair('y', (byte) 121);

		// 0x7A
		addPair('z', (byte) 122);

		// 0x7B
		addPair('á', (byte) 123);

		// 0x7C
		addPair('ě', (byte) 124);

		// 0x7D
		addPair('ú', (byte) 125);

		// 0x7E
		addPair('š', (byte) 126);

		// 0x7F: -
	}
}
