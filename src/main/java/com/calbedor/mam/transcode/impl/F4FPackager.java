/*
 * Wraps the external f4fpackager command-line tool. The constructor checks that the tool directory
 * exists and builds the quoted command path once. Every other method runs that command through
 * CommandExecUtil. packager fragments one input file into its own directory, while the version and
 * validity checks run the tool with --help.
 */
package com.calbedor.mam.transcode.impl;

import com.calbedor.dev4.jdk16.exec.ArgumentsBuilder;
import com.calbedor.dev4.jdk16.exec.CommandExecUtil;
import com.calbedor.dev4.jdk16.exec.ExecuteResult;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.transcode.IVideoCommandTool;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * F4FPackager封装类
 */
public class F4FPackager implements IVideoCommandTool {

    /** f4f打包工具的全路径 */
    private String f4fPackagerFullPath;

    /**
     * %IN_FILE% and %OUT_DIR% are placeholders that packager replaces before the command runs.
     */
    private static final String template = " --input-file=%IN_FILE% --output-path=%OUT_DIR%";

    private static final Logger LOG = Logger.getLogger(F4FPackager.class);

    public F4FPackager(String toolPath) {
        toolPath = FileUtil.assertExist(toolPath);
        // The tool name is appended directly to the string assertExist returns, and no separator
        // is added here.
        this.f4fPackagerFullPath =  StringHelper.addQuote(toolPath + "f4fpackager");
    }

    /**
     * 分片打包处理
     * 
     * @param inputFile
     *            输入视频文件名
     * @return 转换结果
     */
    public ExecuteResult packager(String inputFile) {
        File file = new File(inputFile);
        FileUtil.assertFileExists(file);

        ArgumentsBuilder argsBuilder = new ArgumentsBuilder(template);
        argsBuilder.replaceAll("%IN_FILE%", inputFile);
        // Output goes beside the input: for /data/v/a.flv the arguments become
        // --input-file=/data/v/a.flv --output-path=/data/v.
        argsBuilder.replaceAll("%OUT_DIR%", file.getParent());

        String cmd = this.f4fPackagerFullPath + " " + argsBuilder.toArgument();
        ExecuteResult er = CommandExecUtil.executeCommand(cmd);

        LOG.info("cmd=" + cmd + ", result: " + er);
        return er;
    }

    /**
     * 获取工具版本信息
     */
    @Override
    public String getVersionString() {
        String command = this.f4fPackagerFullPath + " --help";

        ExecuteResult result = CommandExecUtil.executeCommand(command);

        // Exit values 0 and 1 both count as a working tool for --help; any other value gives this
        // fixed message in place of version text.
        if (result.getExitValue() != 0 && result.getExitValue() != 1) {
            LOG.info("The f4fPackager is invalid, cmd result is: [" + result + " ]");
            return "f4fPackager工具暂不可用，请检查f4fPackager目录是否有此工具，若Linux系统则需要GCC 4.0以上版本支持";
        }

        // Only the first two stdout lines are returned as the version string.
        return result.firstLinesOfStdout(2);
    }

    /**
     * f4fPackager工具是否可用
     * 
     * @return 可用返回true
     */
    public boolean isF4fPackagerValid() {
        String command = this.f4fPackagerFullPath + " --help";

        ExecuteResult result = CommandExecUtil.executeCommand(command);

        // Uses the same exit-value rule as getVersionString and runs the tool again on every call.
        if (result.getExitValue() != 0 && result.getExitValue() != 1) {
            return false;
        }
        return true;
    }
    
    @Override
	public String getToolPath() {
		// Returns the quoted full command path, including the tool name, not just the directory.
		return this.f4fPackagerFullPath;
	}
}
