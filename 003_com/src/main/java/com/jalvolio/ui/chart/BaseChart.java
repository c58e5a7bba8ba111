/*
 * Turns a rendered JFreeChart into an Echo image map whose clickable areas lead back to the
 * KeyValue entries behind them. The constructor renders the chart at a size that depends on the
 * chart type and reads the entities JFreeChart recorded. It adds one hotspot per rectangle or
 * polygon entity, using the entity's URL text as its action command. BarChart sets that text to
 * the identity hash code of a KeyValue, matching the keys in _keyValuesByActionCommand, so a click
 * finds its entry, records it as last clicked and notifies this class's own listener list. The
 * static helpers prepare data and install the shared chart theme before a subclass builds its
 * chart.
 */
package com.jalvolio.ui.chart;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.misc.Size;

import echopointng.ImageMap;

import java.awt.Font;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import nextapp.echo2.app.AwtImageReference;
import nextapp.echo2.app.event.ActionEvent;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.EntityCollection;

/**
 * Base class for JFreechart Image Map implementations.
 */
@SuppressWarnings("serial")
public abstract class BaseChart extends ImageMap{

	/**
	 * Entries whose truncated share of the total is below this many percent are folded into
	 * 'Other'.
	 */
	private static int s_otherThresholdPercent = 2;
	
	/** List of action listeners. */
	private List<BaseActionListener> _listeners = new ArrayList<BaseActionListener>();
	/** Maps KeyValue(s) by Action Command. */
	private Map<String, KeyValue> _keyValuesByActionCommand = new HashMap<String, KeyValue>();
	/** KeyValue clicked most recently. */
    private KeyValue _lastKeyValueClicked = null;

    /** Constructor. */
	protected BaseChart(JFreeChart chart, List<KeyValue> data, Size size, Message chartType){
		setElementAttribute("alt", chartType.getTranslatedText());
		setElementAttribute("role", "img");
		
		if(data != null){
			for(KeyValue keyValue : data){
				// The key is the identity hash code as a string, the same text BarChart's URL
				// generator puts on each bar.
				_keyValuesByActionCommand.put("" + System.identityHashCode(keyValue), keyValue);
			}
		}
		
        ChartRenderingInfo renderingInfo = new ChartRenderingInfo();
        int width = size.getWidth();
        int height = size.getHeight();
        // Dial charts are drawn square and pie charts at half their width in height, overriding
        // the height from Size; other charts use both dimensions of Size.
        if(this instanceof DialChart){
        	height = width;
        }
        else if(this instanceof PieChart){
        	height = width / 2;
        }
		// Rendering fills renderingInfo with the entity shapes that become hotspots below.
		BufferedImage image = chart.createBufferedImage(width, height, renderingInfo);		
		AwtImageReference imgRef = new AwtImageReference(image);
		this.setImage(imgRef);
		
		if(data != null){
			// super is needed because this class's addActionListener only adds to _listeners,
			// while the ImageMap itself must hold this listener to report clicks.
			super.addActionListener(new BaseActionListener(){
				@Override
				public void actionPerformed(ActionEvent e){
					doImageMapClicked(e);
				}
			});
			EntityCollection entities = renderingInfo.getEntityCollection();
			if(entities != null){
				int fudgeFactor = 5;
				int count = entities.getEntityCount();
				// Entities are walked from last to first, so later entities become earlier areas;
				// in an HTML image map the first matching area wins where areas overlap.
				for(int i = count - 1; i >= 0; i--){
					ChartEntity entity = entities.getEntity(i);
					
					String actionCommand = entity.getURLText();
					String shapeType = entity.getShapeType();
					String shapeCoords = entity.getShapeCoords();
					
					if(shapeType.equalsIgnoreCase("rect")){
						StringTokenizer coords = new StringTokenizer(shapeCoords, ",");
						int left = Integer.parseInt(coords.nextToken());
						int top = Integer.parseInt(coords.nextToken());
						int right = Integer.parseInt(coords.nextToken());
						int bottom = Integer.parseInt(coords.nextToken());
						
						// Make the hotspot a bit larger than the rendered shape.
						Coords c = new Coords(Math.max(left - fudgeFactor, 0), Math.max(top - fudgeFactor, 0), right + fudgeFactor, bottom + fudgeFactor, actionCommand);
						if(entity.getToolTipText() != null){
							c.setAltText(entity.getToolTipText());
						}
						addCoord(c);
					}
					else if(shapeType.equalsIgnoreCase("poly")){
						// (x0,y0) (x1,y1) to (xN,yN) in "x0,y0,x1,y1,..,xN,yN" format.
						List<Integer> coordList = new ArrayList<Integer>();
						StringTokenizer coords = new StringTokenizer(shapeCoords, ",");
						while(coords.hasMoreTokens()){
							coordList.add(Integer.parseInt(coords.nextToken()));
						}
						// Copies the parsed list into the int array that this Coords constructor
						// takes.
						int[] coordArray = new int[coordList.size()];
						int index = 0;
						for(int coordElement : coordList){
							coordArray[index] = coordElement;
							index++;
						}
						Coords c = new Coords(coordArray, actionCommand);
						if(entity.getToolTipText() != null){
							c.setAltText(entity.getToolTipText());
						}
						addCoord(c);
					}
					
					// Other shape types are not handled.
				}
				
			}
		}
	}
	
    private void doImageMapClicked(ActionEvent e){
		// A command with no matching entry stores null and fires nothing.
		_lastKeyValueClicked = _keyValuesByActionCommand.get(e.getActionCommand());
		if(_lastKeyValueClicked != null){
			fireActionPerformed();
		}
	}
	
	/** Adds action listener. */
    public void addActionListener(BaseActionListener l){
        // A listener already in the list is not added again.
        if (!_listeners.contains(l)) {
            _listeners.add(l);
        }
    }

    /** Removes action listener. */
    public void removeActionListener(BaseActionListener l){
        _listeners.remove(l);
    }

    /** Fires an event to all registered action listeners. */
    private void fireActionPerformed(){
        ActionEvent e = new ActionEvent(this, "actionPerformed");
    	// Iterates over a copy so listeners may add or remove listeners while being notified.
    	List<BaseActionListener> listeners = new ArrayList<BaseActionListener>(_listeners);
        for(BaseActionListener l : listeners){
        	l.actionPerformed(e);
        }
    }
    
    /** Returns the last KeyValue clicked. May return null. */
    public KeyValue getLastKeyValueClicked(){
    	return _lastKeyValueClicked;
    }
	
	/** Returns the KeyValue(s). */
	public Collection<KeyValue> getKeyValues(){
		// A view backed by the map, holding every entry passed to the constructor.
		return _keyValuesByActionCommand.values();
	}
	
	/** Aggregates KeyValue(s) that fall below a threshold of the total into an 'Other' category. */
	protected static List<KeyValue> preProcessKeyValues(List<KeyValue> data){
		// Ensure values are positive.
		double total = 0d;
		// Negative values are flipped to positive on the caller's KeyValue objects themselves, so
		// the total is a sum of magnitudes.
		for(KeyValue keyValue : data){
			double value = keyValue.getValue().doubleValue();
			if(value < 0){
				value = -1d * value;
				keyValue.setValue(value);
			}
			total += value;
		}
		
		// A zero total would make every share a division by zero, so the list is returned
		// unchanged.
		if(total == 0){
			return data;
		}
		
		List<KeyValue> newKeyValues = new ArrayList<KeyValue>();
		
		OtherKeyValue otherKeyValue = new OtherKeyValue();
		// The 'Other' entry goes first, which lets BarChart detect folding by looking at the first
		// element.
		newKeyValues.add(otherKeyValue);
		for(KeyValue keyValue: data){
			// The share is truncated to an int: with a total of 100, a value of 2 gives 2 and
			// stays, while 1.9 gives 1 and is folded.
			int pct = (int)((keyValue.getValue().doubleValue() * 100d) / total);
			boolean considerOther = pct < s_otherThresholdPercent;
			// Unknown values are folded into 'Other' as well.
			if(!considerOther && keyValue.getKeyDisplay().toString().equalsIgnoreCase(Message.UNKNOWN.toString())){
				considerOther = true;
			}
			if(considerOther){
				otherKeyValue.add(keyValue);
			}
			else{
				newKeyValues.add(keyValue);
			}
		}
		
		// The list is rewritten only when otherKeyValue.size() exceeds one, otherwise data keeps
		// its entries; the list must be mutable for clear and addAll.
		if(otherKeyValue.size() > 1){
			data.clear();
			data.addAll(newKeyValues);
		}

		return data;
	}
	
	protected static void setStandardChartTheme(int labelFontSize){
		// Sets a global theme on ChartFactory, so it affects every chart the factory creates
		// afterwards until replaced.
		StandardChartTheme theme = new StandardChartTheme("unicode"){
			@Override
			public void apply(JFreeChart chart){
				// Text antialiasing is turned off in the chart's rendering hints before the
				// standard theme is applied.
				chart.getRenderingHints().put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        		super.apply(chart);
			}
		};
		// All three font slots get the same size, so titles and labels render alike.
		theme.setExtraLargeFont(new Font("Sans", Font.PLAIN, labelFontSize));
		theme.setLargeFont(new Font("Sans", Font.PLAIN, labelFontSize));
		theme.setRegularFont(new Font("Sans", Font.PLAIN, labelFontSize));
		ChartFactory.setChartTheme(theme);
	}

}
