/*
 * Imports configured-property rows for groups and roles from a comma-separated file into the
 * adf_configured_property table, running as a job. execute reads the header once to build a single
 * parameterized insert. It then binds each data line to that insert and runs it in batches,
 * turning the group or role name in the second column into an id through name maps that are built
 * on first use. After committing, it deletes rows of the groups it touched whose id is lower than
 * the first id given out in this run, so the imported rows replace the older ones. The abort flag
 * is the only state that abort and a running execute share.
 */
package com.jalvolio.config.importexport;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.Role;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.Utility;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ImportConfigurationJob implements IJob {
	
	//$JL-SLOG$
	private static final Logger s_log = Logger.getLogger(ImportConfigurationJob.class.getName());
	
	/**
	 * Key of the one job parameter: getParameters offers it as the input-file label and execute
	 * reads the file path under it.
	 */
	private static final String FILE = "FILE";
	
	/**
	 * Set by abort and checked before each data line, so a stop request takes effect between rows,
	 * never in the middle of one.
	 */
	private boolean _abortRequested = false;
	
	//map groupName to groupId
	private Map<String,Long> _groupIdsByName;
	
	//map roleName to roleId
	private Map<String,Long> _roleIdsByName;

	@Override
	public Message getName() {
		return new Message("Import Configuration");
	}

	@Override
	public Message getDescription() {
		return new Message("Imports group/role configuration from a specified file.");
	}

	@Override
	public JobForm getForm() {
		return new JobForm();
	}

	@Override
	public JobParameter[] getParameters() {
		JobParameter[] parameters = new JobParameter[1];
		parameters[0] = new JobParameter(new Message(FILE),new Message("Input file"),JobDefinitionParameter.DATA_TYPE_STRING,true);
		return parameters;
	}

	@Override
	public Serializable execute(JobContext context) throws JobException {
		File f = new File(context.getString(FILE));
		FileReader fr = null;
		BufferedReader br = null;
		String header = null;
		Connection con = PersistenceService.getInstance().getConnection();
		PreparedStatement stmt = null;
		Long firstId = null;
		List<Long> groupIds = new ArrayList<Long>();
		try{
			fr = new FileReader(f);
			br = new BufferedReader(fr);
			header = br.readLine();
			StringBuffer values = new StringBuffer();
			StringBuffer columnNames = new StringBuffer();
			// StringTokenizer treats consecutive commas as one delimiter, so an empty header field
			// vanishes and shifts every later column index.
			StringTokenizer tokenizer = new StringTokenizer(header,",");
			int colIndex = 0;
			int groupRefIndex = -1;
			int groupNameIndex = -1;
			int blobIndex = -1;
			//the id and the group id always come first
			columnNames.append("CONFIGURED_PROPERTY_ID, GROUP_ID");
			values.append("?, ?");
			while(tokenizer.hasMoreTokens()){
				String colName = tokenizer.nextToken();
				if(colName.equalsIgnoreCase("GROUP_REF")){
					groupRefIndex = colIndex;
				} else if(colName.equalsIgnoreCase("GROUP_NAME")){
					groupNameIndex = colIndex;		
				} else {
					// Header tokens must look like identifiers before they are pasted into the
					// insert text, for example REF passes but "MY COL" or "1A" throws.
					if(!isColumnName(colName)){
						throw new JobException(new Message("Invalid column name in header: " + colName));
					}
					if(colName.equalsIgnoreCase("ADF_CONFIGURED_PROPERTY_DATA")){
						blobIndex = colIndex;
					}
					if(columnNames.length()>0){
						columnNames.append(", ");
					}
					columnNames.append(colName);
					if(values.length()>0){
						values.append(", ");
					}
					values.append("?");
				}
				colIndex++;
			}
			// GROUP_REF and GROUP_NAME get no placeholder of their own; the name column later
			// fills the GROUP_ID placeholder, which is why their positions are fixed.
			if(groupRefIndex!=0){
				throw new JobException(new Message("GROUP_REF must be the first column!"));
			}
			if(groupNameIndex!=1){
				throw new JobException(new Message("GROUP_NAME must be the second column!"));
			}
			StringBuffer insert = new StringBuffer();
			insert.append("insert into adf_configured_property(");
			insert.append(columnNames.toString());
			insert.append(") values (");
			insert.append(values.toString());
			insert.append(")");
			// Example: the header "GROUP_REF,GROUP_NAME,REF,VALUE" gives "insert into
			// adf_configured_property(CONFIGURED_PROPERTY_ID, GROUP_ID, REF, VALUE) values (?, ?,
			// ?, ?)".
			stmt = con.prepareStatement(insert.toString());
			String line = br.readLine();
			int numRows = 0;
			
			SequenceManager seqMgr = SequenceManager.getInstance();
			
			while(line!=null){
				if(_abortRequested){
					throw new JobException(Message.STOP_REQUESTED_BY_USER);
				}
				// Blank lines are skipped before a sequence value is drawn, so they use up no id.
				if(line.length()==0){
					line = br.readLine();
					continue;
				}
				int pstmtIndex = 1;//index of the next statement placeholder
				int startIndex = 0;
				// Data lines are split on raw commas, so commas inside a value must arrive as
				// "&comma;"; a line with no comma at all makes endIndex -1 and substring throws.
				int endIndex = line.indexOf(",");
				String value = line.substring(0,endIndex);
				
				// The id is drawn before the group is resolved, so a row skipped for an unknown
				// group still uses up an id and can become firstId.
				long id = seqMgr.getNextSequence("ADF_CONFIGURED_PROPERTY_SEQ");
				stmt.setLong(pstmtIndex,id);
				pstmtIndex++;
				colIndex = 0;
				boolean addBatch = true;

				if(firstId==null){
					//save off the first id
					firstId=id;
				}
				String groupRef = null;
				// Trace for "Shared,Admin,x,": "Shared" becomes groupRef, "Admin" binds GROUP_ID,
				// and "x" binds the next column. After the last comma, substring yields "", which
				// binds null; endIndex is then -1, so the loop ends.
				while(value!=null){
					if(colIndex == groupRefIndex){
						groupRef = value;
					} else if(colIndex == groupNameIndex){
						if(groupRef == null){
							throw new JobException(new Message("groupRef not set!"));
						}
						Long groupId = null;
						// Refs starting with Roles.Root are looked up in the role map; every other
						// ref is looked up in the group map.
						if(groupRef.startsWith("Roles.Root")){
							groupId = getRoleId(value);
						} else {
							groupId = getGroupId(value);
						}
						
						//instead of terminating, just log it and continue
						if(groupId == null){
							s_log.warn("Group/Role \""+value+"\" not present in this environment!");
							addBatch = false;
							// The parameters already bound for this row are left in place but
							// never added to the batch; the next row binds over them.
							break;//don't insert this one
						}
						if(!groupIds.contains(groupId)){
							groupIds.add(groupId);
						}
						stmt.setLong(pstmtIndex, groupId);
						pstmtIndex++;
					} else if(value.length()==0){
						stmt.setObject(pstmtIndex, null);
						pstmtIndex++;
					} else if(colIndex == blobIndex){
						// The blob column stores the serialized raw text; the entity unescaping
						// below is not applied to it.
						byte[] bytes = Utility.serialize(value);
						ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
						stmt.setBinaryStream(pstmtIndex,bais,bytes.length);
						pstmtIndex++;
					} else {
						// Escapes are undone in this order; a value holding literal "&comma;" text
						// cannot be told apart from an escaped comma.
						value = StringUtil.replace(value, "&comma;", ",");
						value = StringUtil.replace(value, "&quot;","\"");
						value = StringUtil.replace(value, "&apos;", "'");
						value = StringUtil.replace(value, "&newline;", "\n");
						stmt.setString(pstmtIndex,value);	
						pstmtIndex++;
					}
					colIndex++;
					if(endIndex==-1){
						value = null;
					} else {
						startIndex = endIndex+1;
						endIndex = line.indexOf(",",startIndex);
						if(endIndex == -1){
							value = line.substring(startIndex);
						} else {
							value = line.substring(startIndex,endIndex);
						}
					}
				}
				if(addBatch){
					stmt.addBatch();
					numRows++;
					// The batch is flushed at rows 100, 200 and so on; any remainder is flushed
					// after the loop.
					if(numRows>0 && (numRows % 100==0)){
						stmt.executeBatch();
						s_log.debug("Processed " + numRows + " rows");
					}
				}
				line = br.readLine();
			}
			stmt.executeBatch();
			con.commit();
			//remove all configured properties for this group before the first one of these imported configs
			if(!groupIds.isEmpty() && firstId!=null){
				StringBuffer sql = new StringBuffer();
				sql.append("delete from adf_configured_property where group_id in (");
				int numGroupIds = groupIds.size();
				for(int i=0;i<numGroupIds;i++){
					if(i>0){sql.append(", ");}
					sql.append(groupIds.get(i));
				}
				sql.append(") and configured_property_id < " + firstId);
				JDBCUtil.executeUpdate(sql.toString(),con);
			}
		} catch(SQLException e){
			throw new JobException(e);
		} catch(IOException e){
			throw new JobException(e);
		} finally {
			if(stmt!=null){
				// A failure while closing is swallowed so that it cannot replace the exception
				// already propagating from the import.
				try{stmt.close();}catch(SQLException e){}
			}
		}
		return null;
	}
	
	/**
	 * Accepts a letter or underscore followed by letters, digits or underscores; an empty name is
	 * rejected.
	 */
	private static boolean isColumnName(String name){
		if(name.length()==0){
			return false;
		}
		char first = name.charAt(0);
		if(!Character.isLetter(first) && first!='_'){
			return false;
		}
		for(int i=1;i<name.length();i++){
			char c = name.charAt(i);
			if(!Character.isLetterOrDigit(c) && c!='_'){
				return false;
			}
		}
		return true;
	}
	
	private Long getGroupId(String name){
		if(_groupIdsByName==null){
			//initialize
			_groupIdsByName = new HashMap<String,Long>();
			GroupManager gm = GroupManager.getInstance();
			for(Group group:gm.getGroups()){
				_groupIdsByName.put(group.getName(),group.getId());
			}
		}
		return _groupIdsByName.get(name);
	}
	
	private Long getRoleId(String name){
		if(_roleIdsByName==null){
			//initialize
			_roleIdsByName = new HashMap<String,Long>();
			GroupManager gm = GroupManager.getInstance();
			for(Role role:gm.getRoles()){
				_roleIdsByName.put(role.getName(),role.getId());
			}
		}
		return _roleIdsByName.get(name);
	}

	@Override
	public void abort() {
		_abortRequested = true;
	}

	@Override
	public JobParameters getParametersForRestart(Job previouslyExecutedJob)	throws RMException {
		// A restart reuses the earlier run's parameters, and with them the same input file path.
		return ((JobData)previouslyExecutedJob.getJobData()).getParameters();
	}

	@Override
	public JobOutputParameter[] getOutputParameters() {
		return new JobOutputParameter[0];
	}

	@Override
	public int getPercentComplete() {
		return -1;
	}

	@Override
	public boolean isAbortable() {
		return false;
	}

	@Override
	public boolean notifySubscribers() {
		return true;
	}

}
