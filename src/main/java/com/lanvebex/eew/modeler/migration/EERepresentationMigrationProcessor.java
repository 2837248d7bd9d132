/*
 * Converts each representation object in a batch into a new FLStreamContainer composed under the
 * same parent, then deletes the source. createFLStreamFrom finds the composer and creates the
 * container under a random UUID name. It then copies the source's first file into the flStream
 * attribute, along with a category and a title, and rebuilds each SemanticRelation path of the
 * source as an FLPath on the container. process runs the delete afterwards, including when no
 * composer was found and nothing was created.
 */
package com.lanvebex.eew.modeler.migration;

import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.datamigration.mt.IDataMigrationProcessor;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessType;
import matrix.db.ComposeeParameters;
import matrix.db.Context;
import matrix.db.File;
import matrix.db.FileItr;
import matrix.db.FileList;
import matrix.db.Path;
import matrix.db.PathWithSelect;
import matrix.db.Policy;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class EERepresentationMigrationProcessor implements IDataMigrationProcessor<BusinessObjectWithSelect> {

	private final XLogger _log = XLoggerFactory.getXLogger(getClass());

	@Override
	public void process(Context ctx, List<BusinessObjectWithSelect> objectList) throws Exception {
	    for (final BusinessObjectWithSelect object : objectList) {
			createFLStreamFrom(object, ctx);
			// An exception from createFLStreamFrom skips this delete and ends the rest of the
			// batch.
			MqlUtil.mqlCommand(ctx, "delete bus $1", new String[]{object.getPhysicalId(ctx)});
		}
	}

	public void createFLStreamFrom(final BusinessObjectWithSelect bows, final Context ctx) throws MatrixException {
		// get composer physicalid
		String LRIComposerId = bows.getSelectData("to[RFLVPMLogicalRepInstance].from.physicalid");
		if (LRIComposerId == null || "".equals(LRIComposerId)) {
			LRIComposerId = bows.getSelectData("to[RFLPLMFunctionalRepInstance].from.physicalid");
		}
		if (LRIComposerId == null || "".equals(LRIComposerId)) {
			LRIComposerId = bows.getSelectData("to[RFLVPMLogicalInterfaceRepInstance].from.physicalid");
		}
		if (LRIComposerId == null || "".equals(LRIComposerId)) {
			return;
		}
		
		final String objectName = UUID.randomUUID().toString();

		final BusinessType bt = new BusinessType("FLStreamContainer", ctx.getVault());
		// The first policy of the FLStreamContainer type supplies both the revision string and,
		// below, the policy for the composee parameters.
		final Policy policy = bt.getPolicies(ctx).get(0);
		final String objectRev = policy.getRevisionString(ctx, 0, 0);

		BusinessObject newBO = new BusinessObject(bt.getName(), objectName, objectRev, null);
		if (newBO != null) {
			ComposeeParameters composeeParam = new ComposeeParameters();
			composeeParam.setPolicy(policy.getName());
			// createAsComposee creates the container under the composer found above, through
			// FLStreamRelation, with owner, project and organization taken from the source's
			// selects.
			composeeParam.composerId(LRIComposerId);
			composeeParam.setRelType("FLStreamRelation");
			composeeParam.setOwner(bows.getSelectData("owner"));
			composeeParam.setProject(bows.getSelectData("project"));
			composeeParam.setOrganization(bows.getSelectData("organization"));

			newBO.createAsComposee(ctx, composeeParam);

			// copy FL Stream
			FileList files = bows.getFiles(ctx);
			FileItr itr = new FileItr(files);
			// Only the first file is copied, decoded with the platform default charset. With no
			// file, the container gets no flStream, category or title attributes.
			if (itr.next()) {
				File file = (File) itr.obj();

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bows.checkoutFile(ctx, false, file.getFormat(), file.getName(), bos);
				String flStreamValue = new String(bos.toByteArray());

				AttributeList al = new AttributeList();
				// migrate from the V_discipline
				String flStreamCategoryValue = bows.getSelectData("attribute[PLMEntity.V_discipline]");
				if (flStreamCategoryValue == null || "".equals(flStreamCategoryValue)) {
					flStreamCategoryValue = bows.getTypeName(ctx);
				}

				Attribute categoryAttr = new Attribute(new AttributeType("flStreamCategory"), flStreamCategoryValue);
				al.add(categoryAttr);

				Attribute bodyAttr = new Attribute(new AttributeType("flStream"), flStreamValue);
				al.add(bodyAttr);

				String title = bows.getSelectData("attribute[PLMEntity.V_Name]");
				if (title == null || "".equals(title)) {
					title = bows.getName();
				}

				Attribute titleAttr = new Attribute(new AttributeType("Title"), title);
				al.add(titleAttr);
				newBO.setAttributeValues(ctx, al);
			}
		}

		final String pathIdSel = "paths[SemanticRelation].path.id";
		// Each SemanticRelation path of the source is reread with element and IDRel selects so it
		// can be rebuilt on the container. With no paths the method ends here.
		StringList semPathSL = bows.getSelectDataList(pathIdSel);
		if (semPathSL != null && !semPathSL.isEmpty()) {
			final String[] pathIds = semPathSL.toArray(new String[0]);
			StringList selects = new StringList("element.physicalid");
			selects.addElement("element.type");
			selects.addElement("element.majorid");
			selects.addElement("element.logicalid");
			selects.addElement("element.proxystamp");
			selects.addElement("element.kind");
			selects.addElement("attribute[IDRel].value");
			Iterator<PathWithSelect> pathIter = Path.getSelectPathData(ctx, pathIds, selects).iterator();

			while (pathIter.hasNext()) {
				PathWithSelect current = pathIter.next();

				Vector keys = current.getSelectKeys();
				Path.Element[] flStreamPath = null;

				StringBuilder sbKey = new StringBuilder();
				String value = null;
				AttributeList al = new AttributeList();

				// prepare parsing of values
				Map<String, Map<String, String>> elementPaths = new TreeMap<String, Map<String, String>>();

				for (Iterator<?> iterator = keys.iterator(); iterator.hasNext();) {
					String key = (String) iterator.next();
					value = current.getSelectData(key);

					// prepare elements map
					if (key != null && key.contains("element")) {
						// Extracts the position from a key such as "element[2].type": removing
						// "element[" gives "2].type", and cutting at the first "]" leaves "2".
						String elementKey = key.replaceAll("element\\[", "");
						int lastIdx = elementKey.indexOf("]");
						elementKey = elementKey.substring(0, lastIdx);

						if (elementKey != null) {
							Map<String, String> element = elementPaths.get(elementKey);
							if (element == null) {
								element = new HashMap<String, String>();
								elementPaths.put(elementKey, element);
							}

							if (key.contains("physicalid")) {
								element.put("physicalid", value);
							}

							if (key.contains("type")) {
								element.put("type", value);
							}

							if (key.contains("majorid")) {
								element.put("majorid", value);
							}

							if (key.contains("logicalid")) {
								element.put("logicalid", value);
							}

							if (key.contains("proxystamp")) {
								element.put("proxystamp", value);
							}

							if (key.contains("kind")) {
								element.put("kind", value);
							}
						}
					}

					// prepare link key
					if (key != null && key.contains("attribute")) {
						// IDRel is parsed as an integer and stored one lower as flAppId; for
						// example, IDRel "3" becomes flAppId "2". A non-numeric value throws
						// NumberFormatException.
						int fromIndex = Integer.parseInt(value) - 1;
						al.addElement(new Attribute(new AttributeType("flAppId"), fromIndex+""));
					}

				}

				Set<String> elementsSet = elementPaths.keySet();
				if (!elementsSet.isEmpty()) {
					// The array is sized by the number of distinct positions and filled at each
					// parsed position, so positions must run from 0 to count minus 1. For example,
					// positions 0, 1 and 2 give a three-element path.
					flStreamPath = new Path.Element[elementsSet.size()];
					for (Iterator<String> keysIterator = elementsSet.iterator(); keysIterator.hasNext();) {

						String index = keysIterator.next();

						// calculate index of the path
						int elementIndex = Integer.parseInt(index);
						Map<String, String> element = elementPaths.get(index);
						// Kind 1 is used for elements whose kind is "businessobject", and kind 2
						// for every other value, including a missing one.
						int kind = 1;
						String kindStr = element.get("kind");
						if (!"businessobject".equals(kindStr)) {
							kind = 2;
						}

						flStreamPath[elementIndex] = new Path.Element(elementIndex, // index
								kind,// kind
								element.get("type"), // type
								element.get("physicalid"),// physicalid
								element.get("majorid"),// majorid
								element.get("logicalid"),// logicalid
								element.get("proxystamp"),// proxystamp
								false
						);

					}
				}

				// create and connect the paths to the created FLStreamContainer
				if (flStreamPath != null && al != null) {
					// Each semantic path becomes one FLPath on the new container, carrying the
					// flAppId attribute. A path that returned no element values leaves
					// flStreamPath null and is not added.
					newBO.addPath(ctx, "FLPath", flStreamPath, al);
				}

			}
		}
	}
}
