/*
 * Interprets a byte-encoded charstring into a list of numbers and operators: number bytes become
 * Integers, operator bytes become PathClose entries, and call bytes 10 and 29 pop an index and run
 * a global or local subroutine recursively on the same stack. offsetA and offsetC are running
 * counts raised by operators 1, 18, 3, 19, 20 and 23 and used to size the payload of operators 19
 * and 20, so they carry across subroutine calls and are reset only when execute gets _clear. The
 * XML constructor instead reads two resource ids from styled attributes.
 */
package app.parser;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.support.StringHelpers;
import constraint.ConstraintSnapshot;
import constraint.Styleables;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.List;

public final class CharStringParser
{
	/**
	 * Shared list that subroutine calls append into; collectNumbers reads its trailing run of
	 * numbers.
	 */
	public ArrayList      stack;
	public int offsetA;
	public int offsetC;

	// Type 2 charstring subroutine nesting limit
	private static final int MAX_SUBR_DEPTH = 10;
	/**
	 * The try/finally around each call restores this even when a nested execute throws.
	 */
	private int subrDepth;

	/**
	 * Returns the same stack object it fills, so nested calls and earlier calls without _clear add
	 * to one list.
	 */
	public List execute(byte[] _charString, byte[][] _localSubroutines, byte[][] _globalSubroutines, boolean _clear)
	    throws EOFException
	{
		if (_clear)
		{
			stack = new ArrayList();
			offsetA = offsetC = 0;
		}

		com.android.billingclient.api.D_2 local = new com.android.billingclient.api.D_2(_charString);

		// Bytes 10 and 29 act as calls only when the matching array is non-empty; otherwise they
		// fall through to readOperand as plain operators.
		boolean globalSubrs = _globalSubroutines != null && _globalSubroutines.length > 0;
		boolean localSubrs  = _localSubroutines != null && _localSubroutines.length > 0;
		while (local.b < ((byte[]) local.c).length)
		{
			int b0 = local.p();

			if (b0 == 10 && globalSubrs)
			{
				ArrayList list = this.stack;
				Object    top  = list.isEmpty() ? null : list.get(list.size() - 1);
				// The call index must be the top entry and an Integer; otherwise nothing is popped
				// and the byte is dropped.
				if (top instanceof Integer)
				{
					list.remove(list.size() - 1);
					Integer   ix   = (Integer) top;

					int leng = _globalSubroutines.length;
					// The offset grows with the subroutine count: under 1240 gives 107, under
					// 33900 gives 1131, else 32768; e.g. index -107 with 200 subroutines selects
					// entry 0.
					int offs = (leng < 1240) ? 107 : ((leng < 33900) ? 1131 : 32768);
					int subr = ix.intValue() + offs;
					// Out-of-range indices and calls past MAX_SUBR_DEPTH are skipped, with the
					// index already popped.
					if (subr >= 0 && subr < _globalSubroutines.length && subrDepth < MAX_SUBR_DEPTH)
					{
						subrDepth++;
						try
						{
							execute(_globalSubroutines[subr], _localSubroutines, _globalSubroutines, false);
						}
						finally
						{
							subrDepth--;
						}

						Object peek = StringHelpers.peekFromEnd(1, stack);
						// A trailing operator whose first value is 11, left by the subroutine, is
						// removed from the stack.
						if ((peek instanceof PathClose) && ((PathClose) peek).key.values[0] == 11)
						{
							ArrayList list0 = stack;
							list0.remove(list0.size() - 1);
						}
					}
				}
			}
			else
			if (b0 == 29 && localSubrs)
			{
				ArrayList list = this.stack;
				Object    top  = list.isEmpty() ? null : list.get(list.size() - 1);
				if (top instanceof Integer)
				{
					list.remove(list.size() - 1);
					Integer   ix   = (Integer) top;

					int leng = _localSubroutines.length;
					int offs = leng < 1240 ? 107 : (leng < 33900 ? 1131 : 32768);
					int subr = ix.intValue() + offs;
					if (subr >= 0 && subr < _localSubroutines.length && subrDepth < MAX_SUBR_DEPTH)
					{
						subrDepth++;
						try
						{
							execute(_localSubroutines[subr], _localSubroutines, _globalSubroutines, false);
						}
						finally
						{
							subrDepth--;
						}

						Object peek = StringHelpers.peekFromEnd(1, stack);
						if ((peek instanceof PathClose) && ((PathClose) peek).key.values[0] == 11)
						{
							ArrayList list0 = stack;
							list0.remove(list0.size() - 1);
						}
					}
				}
			}
			else
			if (b0 >= 0 && b0 <= 27)
			{
				// Bytes 0 to 27 become operators, 28 is a 16-bit number, 29 to 31 are operators
				// again, and 32 to 255 are compact numbers.
				stack.add(readOperand(b0, local));
			}
			else
			if (b0 == 28)
			{
				stack.add(readNumber(b0, local));
			}
			else
			if (b0 >= 29 && b0 <= 31)
			{
				stack.add(readOperand(b0, local));
			}
			else
			if (b0 >= 32 && b0 <= 255)
			{
				stack.add(readNumber(b0, local));
			}
			else
				throw new IllegalArgumentException();
		}

		return stack;
	}

	/**
	 * Walks back from the top and collects the run of Numbers after the last non-number, in stack
	 * order, without changing the stack; e.g. [op, 5, 7] gives [5, 7], and an empty stack or a top
	 * operator gives an empty list.
	 */
	public ArrayList collectNumbers()
	{
		ArrayList data = new ArrayList();
		int    size = stack.size();
		int    loop = size - 1;
		while (loop > -1)
		{
			Object item = stack.get(loop);
			if (!(item instanceof Number))
				break;

			data.add(0, (Number) item);
			loop--;
		}

		return data;
	}

	/**
	 * Defaults are 0 and -1, overridden by the resource ids at styleable indices 0 and 1 when
	 * present.
	 */
	public CharStringParser(Context _c, XmlResourceParser _xml)
	{
		this.stack = new ArrayList();
		offsetA = 0;
		offsetC = -1;
		int[] styleable = Styleables.STATE;
		TypedArray arr  = _c.obtainStyledAttributes(Xml.asAttributeSet(_xml), styleable);
		int    leng = arr.getIndexCount();
		for (int i00 = 0; i00 < leng; i00 = i00 + 1)
		{
			int index = arr.getIndex(i00);
			if (index == 0)
				offsetA = arr.getResourceId(index, offsetA);
			else
			if (index == 1)
			{
				offsetC = arr.getResourceId(index, offsetC);

				int res0 = offsetC;
				String s = _c.getResources().getResourceTypeName(res0);
				_c.getResources().getResourceName(res0);
				
				// Only a layout resource is inflated, with no parent, and passed to
				// ConstraintSnapshot.capture; the snapshot is not kept.
				if ("layout".equals(s))
				{
					new ConstraintSnapshot().
						capture((ConstraintLayout) LayoutInflater.from(_c).inflate(res0, null));
				}
				
			}
		}
		// Recycled after reading, so arr must not be used afterwards.
		arr.recycle();
	}

	public PathClose readOperand(int _b0, com.android.billingclient.api.D_2 _pointer) throws EOFException
	{
		// half of the trailing numbers are added to the matching count
		if (_b0 == 1 || _b0 == 18)
			offsetA += collectNumbers().size() / 2;
		else if (_b0 == 3 || _b0 == 19 || _b0 == 20 || _b0 == 23)
			offsetC += collectNumbers().size() / 2;

		// Byte 12 reads one more value from _pointer as a second code.
		if (_b0 == 12)
		{
			int b1 = _pointer.p();
			return new PathClose(_b0, b1);
		}
		else if (_b0 == 19 || _b0 == 20)
		{
			// Payload length is ceil((offsetA + offsetC) / 8) plus one slot for the operator code;
			// e.g. a sum of 10 gives count 3: the code and two read values.
			int size = offsetA + offsetC;
			int count = size / 8;

			if (size % 8 > 0) count++;
			count++;

			int[] values = new int[count];
			values[0] = _b0;
			for (int c = 1; c < count; c++)
				values[c] = _pointer.p();

			PathClose op0 = new PathClose();
			TagKey  tag0 = new TagKey();
			tag0.values = values;
			op0.key = tag0;

			return op0;
		}

		return new PathClose(_b0);
	}

	public static Integer readNumber(int _b0, com.android.billingclient.api.D_2 _pointer) throws EOFException
	{
		int value;
		int b1;
		if (_b0 == 28)
		{
			// The cast to short keeps the low 16 bits as a signed value, e.g. 65535 becomes -1.
			value = _pointer.q();
			return (int) (short) value;
		}
		else
		if (_b0 >= 32 && _b0 <= 246)
		{
			// A single byte maps to b0 - 139, so 32 gives -107, 139 gives 0 and 246 gives 107.
			return _b0 - 139;
		}
		else
		if (_b0 >= 247 && _b0 <= 250)
		{
			b1 = _pointer.p();
			// Covers 108 to 1131: b0 247 with next value 0 gives 108, b0 250 with 255 gives 1131.
			return (_b0 - 247) * 256 + b1 + 108;
		}
		else
		if (_b0 >= 251 && _b0 <= 254)
		{
			b1 = _pointer.p();
			// Mirror range -108 to -1131: b0 251 with next value 0 gives -108.
			return -(_b0 - 251) * 256 - b1 - 108;
		}
		else
		if (_b0 == 255)
		{
			// only the leading 16-bit part is kept, the two following bytes are skipped
			int i0 = _pointer.q();
			int i1 = _pointer.p();
			int i2 = _pointer.p();
			int r0 = (short)i0;
			return r0;
		}
		else
			throw new IllegalArgumentException();
	}

	/**
	 * Leaves stack null, so the first execute call needs _clear set to true.
	 */
	public CharStringParser()
	{
	}
}
