# Loaded with -r before the Rails console starts in the IDE console: the console's irb gets the prompts and
# settings of a plain irb run (irb_config.rb).
require_relative 'irb_config'
