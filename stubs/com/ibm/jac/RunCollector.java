// Example start that stands in for the host (the compliance client): it loads a collector by class
// name, hands it NAME=VALUE parameters, runs executeV2() and prints what comes back.
package com.ibm.jac;

import java.util.Arrays;
import java.util.Vector;

public class RunCollector {

	public static void main(String[] args) throws Exception {
		CollectorV2 collector =
			(CollectorV2) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		for (int i = 1; i < args.length; ++i) {
			int eq = args[i].indexOf('=');
			String name = args[i].substring(0, eq);
			Vector values = collector.getParameterValues(name);
			values.add(args[i].substring(eq + 1));
			collector.setParameterValues(name, values);
		}
		System.out.println(collector.getDescription()
			+ "; release " + collector.getReleaseNumber()
			+ "; OS " + Arrays.toString(collector.getCompatibleOS())
			+ "; parameters " + collector.getParameters());
		Message[] messages = collector.executeV2();
		for (int i = 0; i < messages.length; ++i) {
			if (messages[i].getMessageId() != null) {
				System.out.println("error " + messages[i].getMessageId() + " " + messages[i].getMessageText());
				continue;
			}
			System.out.println(messages[i].getTableName());
			for (int j = 0; j < messages[i].getDataVector().size(); ++j) {
				Object[] row = (Object[]) messages[i].getDataVector().get(j);
				StringBuilder line = new StringBuilder();
				for (int k = 0; k < row.length; ++k) {
					line.append(k == 0 ? "" : "\t").append(row[k]);
				}
				System.out.println(line);
			}
		}
	}
}
