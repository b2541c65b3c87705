import java.io.FileInputStream;
import java.io.IOException;

import com.gf.excel.ExcelReader;

/**
 * Prints each row of a sheet: java example/ReadSheet.java book.xlsx 0
 */
public class ReadSheet {

	/**
	 * Reads the workbook named by the first argument and prints the sheet numbered by the second.
	 * @param args
	 *  The workbook's path and the sheet number.
	 * @throws IOException
	 */
	public static void main(final String[] args) throws IOException {
		new ExcelReader(new FileInputStream(args[0])).readSheet(Integer.valueOf(args[1])).forEach(System.out::println);
	}

}
